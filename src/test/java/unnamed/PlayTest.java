/*
 * Plays the game through the emulated phone and checks the result in the static state of Tetromino
 * and TetrisScreen or in screen pixels. Each test builds its position with the Phone helpers
 * freshGame, fillRow, cell and placePiece, lets the game run with resume, then sends keys and
 * waits with await. The tests share that static state, so a test pauses before editing the board
 * or the piece in the middle of play and resumes afterwards. placePiece takes a piece type, a row
 * and a column, and fits takes a row, a column and a rotation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class PlayTest {
    /**
     * Piece type numbers passed as placePiece's first argument. The shooters and the pass-through
     * block are passed directly as 0, 1 and 2.
     */
    private static final int O = 7, I = 6;

    /**
     * Scans x 10 to 50 and y 115 to 146 and returns at the first pixel of exactly that colour, so
     * one matching pixel is enough. It returns false when none matches.
     */
    private static boolean previewShows(int colour) {
        for (int x = 10; x < 51; x++)
            for (int y = 115; y < 147; y++)
                if (pixel(x, y) == colour)
                    return true;
        return false;
    }

    /**
     * Keeps the key down for the whole sleep, unlike key(), so the game sees a held key. The DOWN
     * test relies on this to get at least three rows in 400 ms.
     */
    private static void hold(int key, long ms) {
        display().keyPressed(key);
        sleep(ms);
        display().keyReleased(key);
    }

    @Test
    public void piecesFallMoveTurnLandAndAFullRowIsClearedAndScored() {
        freshGame(CLASSIC);
        fillRow(21, 0, 1);
        placePiece(O, 3, 3);
        resume();
        // Waits for the first timed drop from row 3, so the piece is live before any key is sent.
        await("a drop on the timer", () -> Tetromino.pieceRow > 3);
        // From column 3, three presses reach column 0 and the fourth must be stopped by the left
        // wall.
        for (int i = 0; i < 4; i++)
            key(LEFT);
        assertEquals(0, Tetromino.pieceColumn);
        key(RIGHT);
        assertEquals(1, Tetromino.pieceColumn);
        key(LEFT);
        key(FIRE);
        assertEquals(1, Tetromino.rotation);
        int row = Tetromino.pieceRow;
        hold(DOWN, 400);
        assertTrue("DOWN moves down faster while held", Tetromino.pieceRow >= row + 3);
        key(UP);
        // The row is counted only once the clearing animation has ended, and one row scores 1.
        await("the row cleared", () -> TetrisScreen.score == 1 && !TetrisScreen.clearingRows);
        assertEquals(1, TetrisScreen.clearedRows);
        assertEquals("the piece's top half moved down", 1, TetrisScreen.board[21][4]);
        assertEquals(0, TetrisScreen.board[21][6]);
        assertEquals("the gauge", 0xff0000, pixel(16, 164));
        // The expected colour comes from the next piece's kind, so the check holds whichever piece
        // is drawn.
        await("the next piece in the preview", () -> previewShows(itemColour(ItemImageTable.pieceKinds[Tetromino.nextType])));
    }

    @Test
    public void rowsClearedAtOnceAreRemovedFromTheTopDownAndScoreByTheTable() {
        freshGame(CLASSIC);
        fillRow(21, 0);
        fillRow(20, 0, 5);
        fillRow(19, 0);
        fillRow(18, 0, 5);
        placePiece(I, 10, 0);
        // Set before resume, because placePiece leaves the piece in rotation 0.
        Tetromino.rotation = 1;
        resume();
        key(UP);
        // Rows 21 and 19 are completed and cleared, while 20 and 18 keep their gaps. Old row 20
        // drops by one to 21 and old row 18 drops by two to 20, which is what the asserts below
        // check.
        await("two rows cleared", () -> TetrisScreen.clearedRows == 2 && !TetrisScreen.clearingRows);
        assertEquals(ItemImageTable.scoreTable[2], TetrisScreen.score);
        assertEquals("row 20 moved to 21", 0, TetrisScreen.board[21][9]);
        assertEquals(1, TetrisScreen.board[21][4]);
        assertEquals("row 18 moved to 20", 0, TetrisScreen.board[20][9]);
        assertEquals(1, TetrisScreen.board[20][10]);
        assertEquals(0, TetrisScreen.board[19][10]);
    }

    @Test
    public void aPieceFitsOnlyInsideTheWallsAndOffTheBlocks() {
        freshGame(CLASSIC);
        placePiece(I, 5, 7);
        assertTrue(Tetromino.fits(5, 7, 0));
        // At rotation 0 the piece fits at column 7 but not at 8, so the moveRight below must leave
        // it at 7.
        assertFalse("past the right wall", Tetromino.fits(5, 8, 0));
        GameContext.piece.moveRight();
        assertEquals(7, Tetromino.pieceColumn);
        assertFalse("below the floor", Tetromino.fits(18, 0, 0));
        // The cell is cleared again before resume, so that the game continues on an unchanged
        // board.
        TetrisScreen.board[4 + 5][4 + 3] = 1;
        assertFalse("onto a block", Tetromino.fits(5, 3, 0));
        Tetromino.rotation = 1;
        Tetromino.pieceColumn = 10;
        // The turn fails and rotation stays 1, with no wall kick.
        assertFalse("a turn into the wall", GameContext.piece.rotate());
        assertEquals(1, Tetromino.rotation);
        TetrisScreen.board[4 + 5][4 + 3] = 0;
        resume();
    }

    @Test
    public void thePassThroughBlockFillsTheLowestHoleOfItsColumn() {
        freshGame(CLASSIC);
        for (int row = 15; row < 22; row++)
            cell(row, 7, row == 17 || row == 19 ? 0 : 1);
        placePiece(2, 0, 3);
        resume();
        key(UP);
        await("the block landed", () -> TetrisScreen.board[19][7] == 1);
        assertEquals(0, TetrisScreen.board[17][7]);
    }

    @Test
    public void theShootersRemoveTheFirstBlockBelowAndAddOneOnTop() {
        freshGame(CLASSIC);
        cell(20, 7, 1);
        cell(21, 7, 1);
        placePiece(0, 0, 3);
        resume();
        key(FIRE);
        await("a block shot away", () -> TetrisScreen.board[20][7] == 0);
        assertEquals(1, TetrisScreen.board[21][7]);
        // Paused so that the running game cannot move or land the first shooter while the second
        // is put in its place.
        pause();
        placePiece(1, 0, 3);
        resume();
        key(FIRE);
        await("a block added", () -> TetrisScreen.board[20][7] == 1);
        // The added block carries colour 11 in boardColors.
        assertEquals(11, TetrisScreen.boardColors[20][7]);
    }

    @Test
    public void theFaceFrownsWhenHolesGrowAndTensesWhenTheStackIsHigh() {
        freshGame(CLASSIC);
        cell(20, 7, 1);
        placePiece(O, 14, 0);
        resume();
        key(UP);
        // The face is read at the single pixel (157, 8). The first landing must turn it to the
        // frown colour before the stack is raised.
        await("the angry face", () -> pixel(157, 8) == 0xe02020);
        pause();
        // Column 14 is filled from row 9 to the floor, so the stack is high when the next piece
        // lands.
        for (int row = 9; row < 22; row++)
            cell(row, 14, 1);
        placePiece(I, 1, 10);
        Tetromino.rotation = 1;
        resume();
        key(UP);
        await("the tense face", () -> pixel(157, 8) == 0xf0c020);
    }
}
