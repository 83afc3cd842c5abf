/*
 * Checks that the trial counter stored in "REGTetrix++" starts at 15 and that each start spends
 * one trial. Each loop pass chooses Tiep tuc, waits for the main menu, taps (100, 260) to leave
 * and restarts the MIDlet. After 15 passes the next Tiep tuc shows the expiry alert instead of the
 * game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

import wellavex.CMidlet;

public class TrialExpiryTest {
    @Test
    public void afterFifteenTrialStartsTiepTucShowsTheExpiryAlert() throws Exception {
        restart();
        assertEquals(15, record("REGTetrix++", 1)[8] & 0xF);
        for (int start = 0; start < 15; start++) {
            key(FIRE);
            await("the game", () -> current() == GameContext.canvas && MainCanvas.currentScreen == MainCanvas.mainMenuScreen);
            tap(100, 260);
            await("the game left", () -> !(MIDletBridge.getCurrentMIDlet() instanceof CMidlet));
            restart();
        }
        key(FIRE);
        await("an alert", () -> current() instanceof Alert);
        assertEquals("Ban da het han dung thu. Moi ban dang ky.", ((Alert) current()).getString());
    }
}
