/*
 * Checks the pause menu of a classic game. Its blue box is drawn, resume returns to the well, and
 * options open from it and lead back to the well. Its main-menu row saves the game to "LastPlay"
 * and switches to the menu tune, which plays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void theLeftSoftKeyPausesToResumeSettingsOrTheMainMenuWhichSavesTheGame() throws Exception {
        freshGame(CLASSIC);
        // freshGame leaves the game paused, so the pause menu's box is already drawn at 8,150.
        assertEquals("the pause menu's box", 0x0000ff, pixel(8, 150));
        resume();
        assertEquals(GameContext.tetrisScreen, MainCanvas.currentScreen);
        pause();
        // Taps y 195 to open options; their row at y 235 then returns to the well rather than the
        // main menu.
        tap(100, 195);
        awaitScreen(MainCanvas.optionsScreen);
        assertEquals("the options' box", 0x0000ff, pixel(8, 100));
        tap(100, 235);
        await("the well", () -> MainCanvas.currentScreen == GameContext.tetrisScreen);
        pause();
        TetrisScreen.score = 42;
        Player gameMusic = MainCanvas.bgmPlayer;
        toMainMenu();
        // Record 1 holds "1" and record 3 holds the score as decimal text, here "42".
        assertEquals("1", new String(record("LastPlay", 1)));
        assertEquals("42", new String(record("LastPlay", 3)));
        assertNotSame("the menu music", gameMusic, MainCanvas.bgmPlayer);
        assertEquals(Player.STARTED, MainCanvas.bgmPlayer.getState());
    }
}
