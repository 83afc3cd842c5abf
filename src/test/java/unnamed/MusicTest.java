/*
 * Identifies the playing tune by the length of the player's MIDI sequence, read through
 * reflection. The menu, classic and top speed tunes must each loop endlessly. After the sound row
 * is turned off in options, a new game's tune must stay stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static unnamed.Phone.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.sound.midi.Sequence;

import org.junit.Test;

public class MusicTest {
    /**
     * Reads a private field of the current player's class; a missing field fails the test with an
     * AssertionError.
     */
    private static Object playerField(String name) {
        try {
            Field field = MainCanvas.bgmPlayer.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(MainCanvas.bgmPlayer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the player of the tune that lasts so many seconds: 2 the menu's, 3 the game's, 4 top speed's. */
    private static void awaitTune(int seconds, boolean started) {
        // The length is in microseconds, so a 3 s tune gives 3,000,000.
        await(seconds + " s tune", () -> ((Sequence) playerField("sequence")).getMicrosecondLength() == seconds * 1000000L
                && (MainCanvas.bgmPlayer.getState() == Player.STARTED) == started);
        assertEquals("looped", -1, playerField("iLoopCount"));
    }

    @Test
    public void theMenuGameAndTopSpeedTunesLoopFollowingTheSoundOption() {
        mainMenu();
        awaitTune(2, true);
        newGame(CLASSIC);
        awaitTune(3, true);
        play();
        pause();
        toMainMenu();
        awaitTune(2, true);
        newGame(TOP_SPEED);
        awaitTune(4, true);
        play();
        pause();
        toMainMenu();
        // These taps open options from the main menu (200), toggle the sound row (160) and leave
        // options (240).
        tap(100, 200);
        tap(100, 160);
        tap(100, 240);
        awaitScreen(MainCanvas.mainMenuScreen);
        newGame(CLASSIC);
        awaitTune(3, false);
        // Waiting 200 ms would catch a late start; the player must still not be started.
        sleep(200);
        assertNotEquals(Player.STARTED, MainCanvas.bgmPlayer.getState());
    }
}
