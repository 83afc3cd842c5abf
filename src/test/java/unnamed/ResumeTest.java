/*
 * Checks that pauseApp followed by startApp repaints the game. The test paints the whole 176 by
 * 220 display image one colour, then waits until a well pixel shows EMPTY_CELL and a corner pixel
 * no longer holds the painted colour.
 */
package unnamed;

import static unnamed.Phone.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class ResumeTest {
    @Test
    public void startAppAfterAPauseRepaintsTheWholeWell() throws Exception {
        freshGame(CLASSIC);
        resume();
        Graphics screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getGraphics();
        screen.setColor(0xff00ff);
        screen.fillRect(0, 0, 176, 220);
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        midlet.startApp();
        await("the well repainted", () -> pixel(60, 100) == EMPTY_CELL && pixel(3, 3) != 0xff00ff);
    }
}
