/*
 * Writes the name "ZED" into record 1 of the "Classic" store, restarts the MIDlet, and checks that
 * the classic table draws that name, ending where the font says it should, plus a score. FIRE or a
 * tap returns to the high-score list with the mode still on the bar. The list's y 240 row returns
 * to the six-row main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static unnamed.Phone.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoreTest {
    @Test
    public void aModesTableShowsTheNamesAndScoresOfItsRecordStoresAndFireOrATapReturnsToTheList() throws Exception {
        start();
        // With create set to false the store must already exist; start() runs the MIDlet first,
        // which leaves it in place.
        RecordStore names = RecordStore.openRecordStore("Classic", false);
        names.setRecord(1, "ZED".getBytes(), 0, 3);
        names.closeRecordStore();
        // The MIDlet is restarted after the store is edited, so the table shows the edited name.
        restart();
        mainMenu();
        // The first tap at y 220 opens the high-score list, and the second picks classic's row
        // there: 160 + 3 × 20 = 220.
        tap(100, 220);
        tap(100, 220);
        awaitScreen(MainCanvas.scoreScreen);
        // The name starts at x 28, so with width w its last pixel column is 28 + w − 1, and 28 + w
        // + 1 must already be background.
        int width = ResourceLoader.mediumFont.measureRange(ResourceLoader.mediumFont.encode("ZED"), 0, 3);
        assertEquals("the name from the store", TEXT, pixel(28 + width - 1, 105));
        assertNotEquals(TEXT, pixel(28 + width + 1, 105));
        assertEquals("its score", TEXT, pixel(146, 105));
        key(FIRE);
        awaitScreen(MainCanvas.mainMenuScreen);
        assertEquals("back on the high score list", 2, MainMenuScreen.menuLevel);
        assertEquals("classic on the bar", BAR, pixel(3, 146));
        // Top speed's row is 160 + 1 × 20 = 180.
        tap(100, 180);
        awaitScreen(MainCanvas.scoreScreen);
        assertEquals("the top speed's first level", TEXT, pixel(10, 115));
        assertEquals("its time", TEXT, pixel(171, 115));
        tap(50, 50);
        awaitScreen(MainCanvas.mainMenuScreen);
        assertEquals("top speed on the bar", BAR, pixel(3, 106));
        tap(100, 240);
        await("the main menu's six rows", () -> MainMenuScreen.menuLevel == 0);
    }
}
