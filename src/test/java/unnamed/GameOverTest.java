/*
 * Ends classic games with chosen scores and follows the high-score flow. A score that ranks opens
 * the name grid, and the typed name and score land in classicNames, classicScores and the
 * "Classic" and "ClassicScore" stores. FIRE on the table then returns to the new game list with
 * the menu music. Other tests check where a score is inserted among five others, that a score
 * beating none goes straight to the table, and that the grid types letters and a space, deletes,
 * and caps the name at eight characters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class GameOverTest {
    /** Ends a paused classic game with the score: the next piece finds the top row full. */
    private static void gameOver(int score) {
        TetrisScreen.score = score;
        fillRow(4);
        TetrisScreen.spawnPending = true;
        resume();
        await("Game Over", () -> MainCanvas.currentScreen == TetrisScreen.messageBox && TetrisScreen.gameOver);
        // FIRE dismisses the Game Over box, after which the game shows either the name grid or the
        // table.
        key(FIRE);
    }

    private static void highScores(String... scores) {
        // Only slots 1 to 5 are written, so table ranks and record ids start at 1; slot 0 is left
        // as it was.
        System.arraycopy(scores, 0, TetrisScreen.classicScores, 1, 5);
    }

    /** Moves the name grid's cursor: UP and DOWN change the grid row, LEFT and RIGHT the column. */
    private static void move(int key, int times) {
        // Each key call sleeps about 100 ms and waits for the event thread, so the moves land one
        // after another.
        for (int i = 0; i < times; i++)
            key(key);
    }

    @Test
    public void aRankingScoreTakesANameThatIsSavedAndShownInTheHighScores() throws Exception {
        freshGame(CLASSIC);
        highScores("0", "0", "0", "0", "0");
        Player gameMusic = MainCanvas.bgmPlayer;
        gameOver(7);
        awaitScreen(MainCanvas.nameEntryScreen);
        // Four UPs and three LEFTs from the grid's starting cell reach the cell that types A, as
        // the pixel in the name field confirms.
        move(UP, 4);
        move(LEFT, 3);
        key(FIRE);
        await("the A drawn", () -> pixel(88, 185) == TEXT);
        key(RIGHT);
        key(FIRE);
        // One UP and three RIGHTs lead from A to the delete cell, as the third test shows.
        // Starting from B, one column further right, they reach the cell to its right, which ends
        // the entry.
        move(UP, 1);
        move(RIGHT, 3);
        key(FIRE);
        awaitScreen(MainCanvas.scoreScreen);
        assertEquals("AB", TetrisScreen.classicNames[1]);
        // Rank 1 is held in slot 1 of the array and in record 1 of each store.
        assertEquals("AB", new String(record("Classic", 1)));
        assertEquals("7", new String(record("ClassicScore", 1)));
        assertEquals("the name in the table", TEXT, pixel(30, 105));
        key(FIRE);
        awaitScreen(MainCanvas.mainMenuScreen);
        assertEquals("back on the new game list", 1, MainMenuScreen.menuLevel);
        assertEquals("classic on the bar", BAR, pixel(3, 146));
        // A different player object shows that the game's tune was replaced by the menu's, and the
        // next line checks that it plays.
        assertNotSame("the menu music", gameMusic, MainCanvas.bgmPlayer);
        assertEquals(Player.STARTED, MainCanvas.bgmPlayer.getState());
    }

    @Test
    public void aScoreTakesTheFirstPlaceItBeatsAndOneThatBeatsNoneSkipsTheName() {
        freshGame(CLASSIC);
        highScores("9", "7", "5", "3", "1");
        gameOver(6);
        awaitScreen(MainCanvas.nameEntryScreen);
        // 6 beats 5 but not 7, so among 9, 7, 5, 3, 1 it takes slot 3. The asserts below show 5
        // and 3 moving down one place and 1 dropping off.
        assertEquals(3, TetrisScreen.rankPosition);
        // The cell right of the grid's start ends the entry at once.
        key(RIGHT);
        key(FIRE);
        awaitScreen(MainCanvas.scoreScreen);
        assertEquals("7", TetrisScreen.classicScores[2]);
        assertEquals("6", TetrisScreen.classicScores[3]);
        assertEquals("5", TetrisScreen.classicScores[4]);
        assertEquals("3", TetrisScreen.classicScores[5]);
        key(FIRE);
        awaitScreen(MainCanvas.mainMenuScreen);
        freshGame(CLASSIC);
        // After the last game the table is 9, 7, 6, 5, 3, so 1 beats none and no name grid is
        // shown.
        gameOver(1);
        awaitScreen(MainCanvas.scoreScreen);
        key(FIRE);
        awaitScreen(MainCanvas.mainMenuScreen);
    }

    @Test
    public void theNameGridTypesLettersASpaceAndDeletesUpToEightCharacters() {
        freshGame(CLASSIC);
        gameOver(1000);
        awaitScreen(MainCanvas.nameEntryScreen);
        move(UP, 4);
        move(LEFT, 3);
        // Nine FIREs on A type only eight As, because the name is capped at eight characters.
        move(FIRE, 9);
        assertEquals("AAAAAAAA", NameEntryScreen.nameInput);
        move(UP, 1);
        move(RIGHT, 3);
        key(FIRE);
        assertEquals("AAAAAAA", NameEntryScreen.nameInput);
        key(LEFT);
        move(FIRE, 2);
        // Only one space is typed; the second FIRE hits the cap.
        assertEquals("AAAAAAA ", NameEntryScreen.nameInput);
        key(RIGHT);
        // Back on the delete cell, FIRE removes the space, which makes room for the I.
        key(FIRE);
        move(DOWN, 2);
        key(LEFT);
        key(FIRE);
        assertEquals("col 1, row 2 is I", "AAAAAAAI", NameEntryScreen.nameInput);
        move(UP, 2);
        move(RIGHT, 2);
        key(FIRE);
        awaitScreen(MainCanvas.scoreScreen);
        assertTrue(TetrisScreen.classicNames[1].equals("AAAAAAAI"));
        key(FIRE);
        awaitScreen(MainCanvas.mainMenuScreen);
    }
}
