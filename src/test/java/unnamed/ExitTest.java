package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static unnamed.Phone.*;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;

import wellavex.CMidlet;

public class ExitTest {
    private static boolean loopRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals(MainCanvas.class.getName()) && frame.getMethodName().equals("run"))
                    return true;
        return false;
    }

    @Test
    public void theExitRowStopsTheMusicAndTheLoopClosesTheStoresAndDestroysTheMidlet() throws Exception {
        freshGame(CLASSIC);
        toMainMenu();
        Player music = MainCanvas.bgmPlayer;
        tap(100, 260);
        await("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof CMidlet));
        assertEquals(Player.CLOSED, music.getState());
        await("the loop stopped", () -> !loopRunning());
        try {
            GameContext.lastPlayRecords.getNumRecords();
            fail("the saved game's store is still open");
        } catch (RecordStoreNotOpenException closed) {
        }
    }
}
