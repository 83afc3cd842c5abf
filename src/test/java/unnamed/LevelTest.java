package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class LevelTest {
    private static final int O = 7;

    /** Drops an O into the two empty columns at the left of row 21, clearing it. */
    private static void clearBottomRow() {
        fillRow(21, 0, 1);
        placePiece(O, 14, 0);
        resume();
        key(UP);
    }

    private static int blocksInRows(int from, int to) {
        int blocks = 0;
        for (int row = from; row <= to; row++)
            for (int col = 4; col < 15; col++)
                if (TetrisScreen.board[row][col] != 0)
                    blocks++;
        return blocks;
    }

    @Test
    public void classicLevelsUpAfterThirtyRowsWithGarbageRowsAFasterDropAndOneMoreKindOfPiece() {
        freshGame(CLASSIC);
        TetrisScreen.clearedRows = 29;
        TetrisScreen.level = 4;
        long interval = TetrisScreen.dropInterval;
        int kinds = TetrisScreen.pieceKinds2;
        clearBottomRow();
        await("level 5", () -> TetrisScreen.level == 5 && !TetrisScreen.spawnPending);
        assertEquals(0, TetrisScreen.clearedRows);
        assertEquals(interval - 15, TetrisScreen.dropInterval);
        assertEquals(kinds + 1, TetrisScreen.pieceKinds2);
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
        fillRow(19, 0, 1, 2, 3, 10);
        fillRow(20, 0, 1, 2, 3, 8);
        fillRow(21, 0, 1, 2, 3);
        int[] top = TetrisScreen.board[19].clone(), middle = TetrisScreen.board[20].clone();
        placePiece(6, 14, 0);
        resume();
        key(UP);
        await("the clear", () -> TetrisScreen.clearedRows == 1 && !TetrisScreen.clearingRows && !TetrisScreen.spawnPending);
        assertArrayEquals(middle, TetrisScreen.board[21]);
        assertArrayEquals(top, TetrisScreen.board[20]);
        assertEquals("no garbage row left doubled", 0, blocksInRows(4, 19));
    }

    @Test
    public void destroyLevelsUpWhenTheTargetsRowIsClearedAndPlacesANewTarget() {
        freshGame(DESTROY);
        TetrisScreen.level = 0;
        int kinds = TetrisScreen.pieceKinds2;
        TetrisScreen.targetRow = 21;
        TetrisScreen.targetCol = 14;
        fillRow(21, 0, 1);
        TetrisScreen.board[21][14] = 2;
        placePiece(O, 14, 0);
        resume();
        key(UP);
        await("level 1", () -> TetrisScreen.level == 1 && !TetrisScreen.spawnPending);
        assertEquals("a destroyed target adds no kind of piece", kinds, TetrisScreen.pieceKinds2);
        assertEquals(2, TetrisScreen.board[TetrisScreen.targetRow][TetrisScreen.targetCol]);
    }

    @Test
    public void destroyDealsASpecialPieceWithItsTipAfterTwoClearingPlacementsInARow() {
        freshGame(DESTROY);
        TetrisScreen.targetRow = 0;
        TetrisScreen.pieceCount = 0;
        clearBottomRow();
        await("the first clear", () -> TetrisScreen.pieceCount == 1 && !TetrisScreen.spawnPending);
        pause();
        clearBottomRow();
        await("a tip", () -> MainCanvas.currentScreen == TetrisScreen.messageBox);
        assertTrue(Tetromino.pieceType <= 5);
        assertFalse("the tip shows once a game", TetrisScreen.tipShown[Tetromino.pieceType]);
        assertEquals(0, TetrisScreen.pieceCount);
        play();
    }

    @Test
    public void aClearedMultiplierRowMultipliesTheScoreForThirtySeconds() {
        freshGame(DESTROY);
        TetrisScreen.targetRow = 0;
        TetrisScreen.pieceCount = 0;
        fillRow(21, 0);
        placePiece(3, 14, 0);
        resume();
        key(UP);
        await("the 2x multiplier", () -> TetrisScreen.scoreMultiplier == 2 && !TetrisScreen.clearingRows && !TetrisScreen.spawnPending);
        assertEquals(1, TetrisScreen.score);
        pause();
        TetrisScreen.pieceCount = 0;
        clearBottomRow();
        await("a doubled score", () -> TetrisScreen.score == 3 && !TetrisScreen.clearingRows);
        pause();
        TetrisScreen.powerStart[2] -= 30000;
        resume();
        await("the multiplier expired", () -> TetrisScreen.scoreMultiplier == 1);
        assertFalse("the 2x piece can be dealt again", TetrisScreen.powerUsed[3]);
    }
}
