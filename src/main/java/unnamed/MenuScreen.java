/*
 * Runs the three-entry pause menu, whose entries are indexed -1 (resume), 0 (settings) and 1 (main
 * menu). Key releases and taps only set flags. paint, limited to one pass per 20 ms, turns those
 * flags into cursor moves, redraws or a screen switch, so input takes effect on a later frame. The
 * selected entry is drawn in the large font and the others in the small font, inside a black panel
 * with a white border. menuIndex is static, so the highlighted entry is kept when the menu is left
 * and reopened.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Screen implements ItemImageTable, MenuStrings {
    /**
     * Selected entry, always -1, 0 or 1; both move methods wrap within this range.
     */
    private static int menuIndex = -1;
    private static boolean scrollDown = false;

    private static boolean scrollUp = false;
    private static boolean selectPressed = false;
    public long lastFrameTime;
    public boolean redrawNeeded = false;

    public boolean tapped = false;

    /**
     * Only records the action; the move or selection runs in the next accepted paint through
     * processHeldKeys.
     */
    public final void keyReleased(int keyCode) {
        switch (GameContext.canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                this.scrollUp = true;
                break;
            case Canvas.DOWN:
                this.scrollDown = true;
                break;
            case Canvas.FIRE:
                this.selectPressed = true;
                break;
        }
    }

    /**
     * Draws in the small font every entry whose index differs from selected, at y 120, 140 and
     * 160; a value outside -1..1, such as the 10 paint passes, draws all three.
     */
    private static void drawItems(Graphics out, int selected) {
        if (selected != -1)
            ResourceLoader.smallFont.drawString(RESUME_TEXT[OptionsScreen.language], 88, 120, 2, out);
        if (selected != 0)
            ResourceLoader.smallFont.drawString(SETTINGS_MENU_TEXT[OptionsScreen.language], 88, 140, 2, out);
        if (selected != 1)
            ResourceLoader.smallFont.drawString(MAIN_MENU_TEXT[OptionsScreen.language], 88, 160, 2, out);
    }

    private void moveUp(Graphics g) {
        // Wraps from -1 to 1: 0 goes to -1, then -1 goes to 1.
        this.menuIndex = this.menuIndex > -1 ? this.menuIndex - 1 : 1;
        drawMenu(this.menuIndex, g);
        this.scrollUp = false;
    }

    private void moveDown(Graphics g) {
        // Wraps from 1 back to -1.
        this.menuIndex = this.menuIndex < 1 ? this.menuIndex + 1 : -1;
        drawMenu(this.menuIndex, g);
        this.scrollDown = false;
    }

    /**
     * -1 resumes the game with a full redraw, 0 opens the options screen in mode 1, and 1 saves
     * the game before returning to the main menu at level 0 with its music flag set. The flag is
     * cleared afterwards so one press acts once.
     */
    private static void activateSelection() {
        switch (menuIndex) {
            case -1:
                MainCanvas.currentScreen = GameContext.tetrisScreen;
                TetrisScreen.redrawAll = true;
                break;
            case 0:
                MainCanvas.currentScreen = MainCanvas.optionsScreen;
                MainCanvas.optionsScreen.initPending = true;
                OptionsScreen.screenMode = 1;
                break;
            case 1:
                TetrisScreen.saveGame();
                MainCanvas.currentScreen = MainCanvas.mainMenuScreen;
                MainCanvas.mainMenuScreen.initPending = true;
                MainCanvas.mainMenuScreen.musicPending = true;
                MainMenuScreen.menuLevel = 0;
                break;
        }
        selectPressed = false;
    }

    /**
     * Moves run before selection, so a select in the same frame acts on the updated index; if both
     * scroll flags are set, they cancel out.
     */
    private void processHeldKeys(Graphics g) {
        if (scrollDown) moveDown(g);
        if (scrollUp) moveUp(g);
        if (selectPressed) activateSelection();
    }

    /**
     * Redraws the panel and small entries, then overdraws the selected entry in the large font 3
     * pixels above its row: y = 140 + selected * 20 - 3 gives 117, 137 or 157 for -1, 0 or 1. Any
     * other index leaves only the small-font entries.
     */
    private void drawMenu(int selected, Graphics g) {
        drawPanel(g);
        drawItems(g, selected);
        BitmapFont font;
        String[] strings;
        switch (selected) {
            case -1:
                font = ResourceLoader.largeFont;
                strings = RESUME_TEXT;
                break;
            case 0:
                font = ResourceLoader.largeFont;
                strings = SETTINGS_MENU_TEXT;
                break;
            case 1:
                font = ResourceLoader.largeFont;
                strings = MAIN_MENU_TEXT;
                break;
            default:
                return;
        }
        font.drawString(strings[OptionsScreen.language], 88, 140 + selected * 20 - 3,
                2, g);
    }

    private static void drawPanel(Graphics out) {
        out.setColor(0);
        out.fillRect(8, 112, 160, 70);
        out.setColor(255);
        out.drawRect(8, 112, 160, 70);
    }

    public final void paint(Graphics g) {
        // A call within 20 ms of the last accepted frame does nothing, and any pending flags wait
        // for the next one.
        if (System.currentTimeMillis() < lastFrameTime + 20L)
            return;
        lastFrameTime = System.currentTimeMillis();
        // On the first paint after opening, all entries are drawn small and then the current
        // selection is highlighted.
        if (initPending) {
            drawItems(g, 10);
            drawMenu(menuIndex, g);
            initPending = false;
        }
        processHeldKeys(g);
        drawPending(g);
    }

    /**
     * Hit bands run from x 66 to 174 and, for entries -1, 0 and 1, from y 168 to 185, 188 to 205
     * and 208 to 225. A release in a band only highlights that entry.
     */
    public final void pointerReleased(int x, int y) {
        if (x > 65 && x < 175 && y > 167 && y < 186) {
            menuIndex = -1;
            redrawNeeded = true;
        }
        if (x > 65 && x < 175 && y > 187 && y < 206) {
            menuIndex = 0;
            redrawNeeded = true;
            System.out.println("maplewood");
        }
        if (x > 65 && x < 175 && y > 207 && y < 226) {
            menuIndex = 1;
            redrawNeeded = true;
        }
    }

    /**
     * A press in any band requests activation. drawPending turns it into selectPressed, which a
     * later paint carries out on whatever entry menuIndex then holds.
     */
    public final void pointerPressed(int x, int y) {
        if (x > 65 && x < 175 && y > 167 && y < 186 || x > 65 && x < 175 && y > 187 && y < 206 || x > 65 && x < 175 && y > 207 && y < 226)
            tapped = true;
    }

    /**
     * Runs after processHeldKeys, so a tap converted here is acted on one frame later. Both flags
     * are cleared every frame, even when nothing used them.
     */
    private void drawPending(Graphics out) {
        if (redrawNeeded) drawMenu(menuIndex, out);
        if (tapped) selectPressed = true;
        redrawNeeded = false;
        tapped = false;
    }
}
