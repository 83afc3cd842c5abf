/*
 * Drives the MIDlet through the Phone helpers to check that the main menu's continue row restores
 * the most recently saved game. With nothing saved, continue leaves the main menu showing. Next, a
 * classic game is saved by leaving to the main menu, its "LastPlay" records are checked, the state
 * in memory is wiped, and the game is continued. Then a top speed game is saved over it and
 * continued, and its values must come back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class ContinueTest {
    /**
     * Taps the continue row and waits until a piece has spawned in the well. Pausing then stops
     * the game loop from changing the restored fields before they are read.
     */
    private static void continueGame() {
        tap(100, 160);
        await("the saved game", () -> MainCanvas.currentScreen == GameContext.tetrisScreen && !TetrisScreen.spawnPending);
        pause();
    }

    @Test
    public void continueResumesTheLastSavedGameEvenAfterAnEarlierContinue() throws Exception {
        mainMenu();
        tap(100, 160);
        sleep(200);
        assertEquals("nothing saved", MainCanvas.mainMenuScreen, MainCanvas.currentScreen);
        freshGame(CLASSIC);
        TetrisScreen.score = 123;
        TetrisScreen.level = 3;
        TetrisScreen.clearedRows = 17;
        // Phone.cell gives a block colour 11; the second cell's code 2 is the target, and its
        // colour is then overridden to 4.
        cell(21, 4, 1);
        cell(21, 5, 2);
        TetrisScreen.boardColors[21][5] = 4;
        toMainMenu();
        // The board record has one character per cell: 18 rows (4 to 21) times 11 columns (4 to
        // 14) is 198. From index 187, which is 17 × 11, it holds the bottom row: codes 1 and 2,
        // then nine empty cells.
        String board = new String(record("LastPlay", 5));
        assertEquals(198, board.length());
        assertEquals("12000000000", board.substring(187));
        // Record 6 holds the colours the same way. Empty cells, whose colour Phone.cell sets to
        // -1, are saved as '0'.
        assertEquals("LE000000000", new String(record("LastPlay", 6)).substring(187));
        // Zeroing these fields and the well first proves that the values read after continuing
        // come from the records, not from memory.
        TetrisScreen.score = 0;
        TetrisScreen.level = 0;
        TetrisScreen.clearedRows = 0;
        clearWell();
        continueGame();
        assertTrue(TetrisScreen.classicMode);
        assertEquals(123, TetrisScreen.score);
        assertEquals(3, TetrisScreen.level);
        assertEquals(17, TetrisScreen.clearedRows);
        assertEquals(1, TetrisScreen.board[21][4]);
        assertEquals("the target", 2, TetrisScreen.board[21][5]);
        assertEquals(11, TetrisScreen.boardColors[21][4]);
        assertEquals(4, TetrisScreen.boardColors[21][5]);
        // Row 20 stays empty, so only the saved cells come back.
        assertEquals(0, TetrisScreen.board[20][4]);
        toMainMenu();
        // The top speed save replaces the classic one, and the earlier continue must not stop it
        // from loading.
        freshGame(TOP_SPEED);
        TetrisScreen.score = 456;
        TetrisScreen.displaySeconds = 77;
        TetrisScreen.timedLevel = 2;
        toMainMenu();
        continueGame();
        assertTrue(TetrisScreen.timeAttackMode);
        assertEquals(456, TetrisScreen.score);
        assertEquals(77, TetrisScreen.displaySeconds);
        assertEquals(2, TetrisScreen.timedLevel);
    }
}
