/*
 * Checks that the main menu's exit row shuts the game down. The menu music player ends up closed,
 * no thread is still inside MainCanvas.run, the "LastPlay" store is closed, and the emulator's
 * current MIDlet is no longer a CMidlet. Output printed during the exit is captured, and it must
 * not contain "EEEE".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static unnamed.Phone.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;

import wellavex.CMidlet;

public class ExitTest {
    /**
     * Scans every live thread's stack for a MainCanvas.run frame, so it returns true while any
     * thread is still in the game loop.
     */
    private static boolean loopRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals(MainCanvas.class.getName()) && frame.getMethodName().equals("run"))
                    return true;
        return false;
    }

    @Test
    public void theExitRowStopsTheMusicAndTheLoopClosesTheSavedGameAndDestroysTheMidlet() throws Exception {
        freshGame(CLASSIC);
        toMainMenu();
        Player music = MainCanvas.bgmPlayer;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The redirect is undone in the finally block, so a timed-out wait cannot leave System.out
        // captured for later tests.
        System.setOut(new PrintStream(printed, true));
        try {
            tap(100, 260);
            await("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof CMidlet));
        } finally {
            System.setOut(out);
        }
        assertFalse("an error printed: " + printed, printed.toString().contains("EEEE"));
        assertEquals(Player.CLOSED, music.getState());
        await("the loop stopped", () -> !loopRunning());
        try {
            // A call on a closed store throws RecordStoreNotOpenException, which is the expected
            // outcome; returning normally means the store was left open.
            GameContext.lastPlayRecords.getNumRecords();
            fail("the saved game's store is still open");
        } catch (RecordStoreNotOpenException closed) {
        }
    }
}
