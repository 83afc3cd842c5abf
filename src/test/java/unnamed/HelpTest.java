/*
 * Follows the help row through its pages. The controls come first; FIRE moves to the credits, the
 * left soft key to the contact, a tap to the published page, and FIRE back to the main menu.
 * CreditsScreen.step counts 1 to 3 along the way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.Test;

public class HelpTest {
    @Test
    public void theControlsThenCreditsContactAndPublishedPagesThenTheMainMenu() {
        mainMenu();
        tap(100, 240);
        awaitScreen(MainCanvas.creditsScreen);
        assertEquals("the controls' title", TEXT, pixel(88, 70));
        key(FIRE);
        await("the credits", () -> CreditsScreen.step == 1);
        key(SOFT_LEFT);
        await("the contact", () -> CreditsScreen.step == 2);
        // A tap even in the top-left corner turns the contact page.
        tap(10, 10);
        await("the published page", () -> CreditsScreen.step == 3);
        key(FIRE);
        awaitScreen(MainCanvas.mainMenuScreen);
    }
}
