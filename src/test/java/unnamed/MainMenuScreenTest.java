/*
 * Checks the main menu's selector bar by sampling x 3 at y 126 + r × 20 for r from -2 to 3, the
 * six rows. UP from the top row wraps to the bottom, and DOWN wraps back. FIRE on row 0 opens
 * options, and a tap on the high-score row opens its mode list with the bar on the top row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class MainMenuScreenTest {
    private static void awaitBarOnRow(int row) {
        await("the selector bar on row " + row, () -> {
            for (int r = -2; r <= 3; r++)
                if ((pixel(3, 126 + r * 20) == BAR) != (r == row))
                    return false;
            return true;
        });
    }

    @Test
    public void upAndDownMoveTheBarAroundTheSixRowsAndFireOrATapChooses() {
        mainMenu();
        awaitBarOnRow(-2);
        key(UP);
        awaitBarOnRow(3);
        key(DOWN);
        awaitBarOnRow(-2);
        key(DOWN);
        key(DOWN);
        awaitBarOnRow(0);
        key(FIRE);
        awaitScreen(MainCanvas.optionsScreen);
        tap(100, 240);
        awaitScreen(MainCanvas.mainMenuScreen);
        tap(100, 220);
        await("the high score modes", () -> MainMenuScreen.menuLevel == 2);
        awaitBarOnRow(-2);
    }
}
