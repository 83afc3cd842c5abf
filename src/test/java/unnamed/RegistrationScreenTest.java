/*
 * Tests the list shown at start and each of its entries through the emulated phone. restart
 * returns that List, key and command walk it, and record reads record 1 of the "REGTetrix++"
 * store, whose byte 8 holds the number of trials left in its low four bits. Every test begins with
 * restart, so each starts from the list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

import wellavex.CMidlet;

public class RegistrationScreenTest {
    /**
     * Waits until an Alert is current before casting it, so the cast cannot meet another screen.
     */
    private static String alertText() {
        await("an alert", () -> current() instanceof Alert);
        return ((Alert) current()).getString();
    }

    @Test
    public void startShowsTheRegistrationList() {
        List list = restart();
        assertEquals("Tiep tuc", list.getString(0));
        assertEquals("Dang Ky", list.getString(1));
        assertEquals("Nhap ma DK", list.getString(2));
    }

    @Test
    public void tiepTucSpendsATrialThenShowsTheSplashAndTheMainMenu() throws Exception {
        restart();
        // Read before the choice is made, so the assert below shows that choosing Tiep tuc spends
        // exactly one trial.
        int trialsLeft = record("REGTetrix++", 1)[8] & 0xF;
        assertTrue(MainCanvas.splashScreen.initPending);
        key(FIRE);
        awaitScreen(MainCanvas.mainMenuScreen);
        assertFalse("the splash drew its logo", MainCanvas.splashScreen.initPending);
        assertEquals(trialsLeft - 1, record("REGTetrix++", 1)[8] & 0xF);
        assertEquals("the selector bar on the first row", BAR, pixel(5, 80));
    }

    @Test
    public void registeringBySmsIsRefusedAndTroVeGoesBack() {
        List list = restart();
        // One DOWN selects "Dang Ky". The first FIRE opens its form, and the second FIRE reopens
        // it after Tro ve.
        key(DOWN);
        key(FIRE);
        await("the info form", () -> current() instanceof Form);
        command("Tro ve");
        assertSame(list, current());
        key(FIRE);
        await("the info form", () -> current() instanceof Form);
        command("Dong y");
        // The message cannot be sent here, so Dong y ends in this alert, and OK returns to the
        // list.
        assertTrue(alertText().startsWith("Khong gui duoc tin nhan!"));
        command("OK");
        assertSame("over the list", list, current());
    }

    @Test
    public void aWrongCodeIsRefusedAndNoKeyIsMade() throws Exception {
        List list = restart();
        // A byte copy taken before the wrong code, to prove that the record is left unchanged.
        byte[] stored = record("REGTetrix++", 1);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        await("the code box", () -> current() instanceof TextBox);
        TextBox codeBox = (TextBox) current();
        command("Dong y");
        // With an empty box, Dong y neither alerts nor leaves the box.
        assertSame("an empty code does nothing", codeBox, current());
        codeBox.setString("99999");
        command("Dong y");
        assertEquals("Ma dang ky khong hop le", alertText());
        assertTrue(Arrays.equals(stored, record("REGTetrix++", 1)));
        assertFalse(RegistrationScreen.registered);
        command("OK");
        assertSame(codeBox, current());
        command("Tro ve");
        assertSame(list, current());
    }

    @Test
    public void thoatDestroysTheMidlet() {
        restart();
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof CMidlet);
        command("Thoat");
        // Waits until the bridge no longer reports a CMidlet.
        await("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof CMidlet));
    }
}
