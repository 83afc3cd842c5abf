/*
 * Sets TetrisScreen fields on a paused game, clears a row by placing a piece and dropping it with
 * UP, and waits for the game loop to finish clearing and spawning. The classic tests check the
 * level-up after thirty rows, with garbage rows, a 15 ms faster drop and one more piece kind, and
 * how rows shift when a row under the garbage is cleared. The destroy tests check levelling up on
 * the target's row and the new target, the special piece and its tip, the 2x multiplier's thirty
 * seconds and its end on a new game, and the second target at level 10.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class LevelTest {
    /**
     * Counts the non-empty cells of well columns 4 to 14 over rows from to to, both included.
     */
    private static int blocksInRows(int from, int to) {
        int blocks = 0;
        for (int row = from; row <= to; row++)
            for (int col = 4; col < 15; col++)
                if (TetrisScreen.board[row][col] != 0)
                    blocks++;
        return blocks;
    }

    /** Clears row 21 of a paused destroy game with the target at its right end. */
    private static void clearTheTargetsRow() {
        TetrisScreen.targetRow = 21;
        // Column 14 is the well's rightmost column, 4 + 10.
        TetrisScreen.targetCol = 14;
        fillRow(21, 0, 1);
        // Placing the target code 2 in the row means clearing the row destroys the target.
        TetrisScreen.board[21][14] = 2;
        placePiece(O, 14, 0);
        resume();
        key(UP);
    }

    /** Starts a destroy game and clears a row with the 2x piece, which starts the 2x multiplier. */
    private static void startTheDoubleMultiplier() {
        freshGame(DESTROY);
        // Row 0 lies above the well's rows 4 to 21, so no clear in this game can be the target's
        // row.
        TetrisScreen.targetRow = 0;
        TetrisScreen.pieceCount = 0;
        // Only well column 4 is left empty, and piece type 3 placed at column 0 fills it.
        fillRow(21, 0);
        placePiece(3, 14, 0);
        resume();
        key(UP);
        await("the 2x multiplier", () -> TetrisScreen.scoreMultiplier == 2 && !TetrisScreen.clearingRows && !TetrisScreen.spawnPending);
    }

    @Test
    public void classicLevelsUpAfterThirtyRowsWithGarbageRowsAFasterDropAndOneMoreKindOfPiece() {
        freshGame(CLASSIC);
        // One more cleared row makes thirty, which levels up and resets clearedRows to 0.
        TetrisScreen.clearedRows = 29;
        TetrisScreen.level = 4;
        long interval = TetrisScreen.dropInterval;
        int kinds = TetrisScreen.regularTypeCount;
        clearBottomRow();
        await("level 5", () -> TetrisScreen.level == 5 && !TetrisScreen.spawnPending);
        assertEquals(0, TetrisScreen.clearedRows);
        assertEquals(interval - 15, TetrisScreen.dropInterval);
        assertEquals(kinds + 1, TetrisScreen.regularTypeCount);
        // Level 5 brings five garbage rows: rows 17 to 21 hold blocks while rows 4 to 16 stay
        // empty.
        assertTrue("five garbage rows", blocksInRows(17, 21) > 0);
        assertEquals(0, blocksInRows(4, 16));
    }

    @Test
    public void aRowClearedUnderTheNewGarbageRowsMovesEveryRowAboveItDown() {
        freshGame(CLASSIC);
        TetrisScreen.clearedRows = 29;
        TetrisScreen.level = 2;
        clearBottomRow();
        await("level 3", () -> TetrisScreen.level == 3 && !TetrisScreen.spawnPending);
        pause();
        // Each row gets a different gap pattern so it can be recognised after the shift. Piece
        // type 6 at column 0 fills row 21's four gaps.
        fillRow(19, 0, 1, 2, 3, 10);
        fillRow(20, 0, 1, 2, 3, 8);
        fillRow(21, 0, 1, 2, 3);
        int[] top = TetrisScreen.board[19].clone(), middle = TetrisScreen.board[20].clone();
        placePiece(6, 14, 0);
        resume();
        key(UP);
        await("the clear", () -> TetrisScreen.clearedRows == 1 && !TetrisScreen.clearingRows && !TetrisScreen.spawnPending);
        // Clearing row 21 moves row 20 into row 21 and row 19 into row 20. Empty rows 4 to 19 show
        // that no row was copied twice.
        assertArrayEquals(middle, TetrisScreen.board[21]);
        assertArrayEquals(top, TetrisScreen.board[20]);
        assertEquals("no garbage row left doubled", 0, blocksInRows(4, 19));
    }

    @Test
    public void destroyLevelsUpWhenTheTargetsRowIsClearedAndPlacesANewTarget() {
        freshGame(DESTROY);
        TetrisScreen.level = 0;
        int kinds = TetrisScreen.regularTypeCount;
        clearTheTargetsRow();
        await("level 1", () -> TetrisScreen.level == 1 && !TetrisScreen.spawnPending);
        // Unlike a classic level-up, a destroy level-up leaves the number of piece kinds
        // unchanged.
        assertEquals("a destroyed target adds no kind of piece", kinds, TetrisScreen.regularTypeCount);
        assertEquals(2, TetrisScreen.board[TetrisScreen.targetRow][TetrisScreen.targetCol]);
    }

    @Test
    public void destroyDealsASpecialPieceWithItsTipAfterTwoClearingPlacementsInARow() {
        freshGame(DESTROY);
        TetrisScreen.targetRow = 0;
        TetrisScreen.pieceCount = 0;
        clearBottomRow();
        // A clearing placement raises pieceCount to 1; the next clear, in a row, makes the second.
        await("the first clear", () -> TetrisScreen.pieceCount == 1 && !TetrisScreen.spawnPending);
        pause();
        clearBottomRow();
        await("a tip", () -> MainCanvas.currentScreen == TetrisScreen.messageBox);
        assertTrue(Tetromino.pieceType <= 5);
        assertFalse("the tip shows once a game", TetrisScreen.tipPending[Tetromino.pieceType]);
        // Dealing the special piece resets the count of clearing placements to 0.
        assertEquals(0, TetrisScreen.pieceCount);
        play();
    }

    @Test
    public void aClearedMultiplierRowMultipliesTheScoreForThirtySeconds() {
        startTheDoubleMultiplier();
        // The clear made with the 2x piece scores 1, before any doubling.
        assertEquals(1, TetrisScreen.score);
        pause();
        TetrisScreen.pieceCount = 0;
        clearBottomRow();
        // The next single-row clear adds 1 × 2, giving 3.
        await("a doubled score", () -> TetrisScreen.score == 3 && !TetrisScreen.clearingRows);
        pause();
        // Moving the start time back 30000 ms makes the multiplier look thirty seconds old, so the
        // loop ends it once the game is resumed.
        TetrisScreen.powerStart[2] -= 30000;
        resume();
        await("the multiplier expired", () -> TetrisScreen.scoreMultiplier == 1);
        assertFalse("the 2x piece can be dealt again", TetrisScreen.powerUsed[3]);
    }

    @Test
    public void aNewGameEndsTheMultiplierOfTheLastOne() {
        startTheDoubleMultiplier();
        freshGame(DESTROY);
        TetrisScreen.targetRow = 0;
        TetrisScreen.pieceCount = 0;
        TetrisScreen.powerStart[2] -= 30000;
        resume();
        sleep(600);
        pause();
        clearBottomRow();
        // A clear scoring 1 rather than 2 shows that the new game carries no doubling over from
        // the last one.
        await("a clear scored once", () -> TetrisScreen.score == 1 && !TetrisScreen.clearingRows);
    }

    @Test
    public void destroyPutsTheSecondTargetOnTheBottomRowAtATenthLevel() {
        freshGame(DESTROY);
        TetrisScreen.level = 9;
        TetrisScreen.regularTypeCount = 8;
        clearTheTargetsRow();
        await("the second target", () -> TetrisScreen.level == 10 && TetrisScreen.secondTargetRow == 21);
        // The clear to level 10 puts a second target, code 3, on row 21, while the first target
        // keeps code 2.
        assertEquals(3, TetrisScreen.board[21][TetrisScreen.secondTargetCol]);
        assertEquals(2, TetrisScreen.board[21][TetrisScreen.targetCol]);
        play();
    }
}
