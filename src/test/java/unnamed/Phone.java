package unnamed;

import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.ui.CommandUI;

import wellavex.CMidlet;

/**
 * Runs the real MIDlet in headless MicroEmulator and plays it with the phone's keys and taps.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;
    public static final int DESTROY = 0, TOP_SPEED = 1, CHECKPOINT = 2, CLASSIC = 3;
    /** The O piece's type. */
    public static final int O = 7;
    /** Colours of the placeholder art: the menu's selector bar, the fonts, an empty cell of the well. */
    public static final int BAR = 0xc0d0ff, TEXT = 0x808080, EMPTY_CELL = 0xffffdf;

    private static boolean started;

    public static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null ? null : access.getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    /** Starts the MIDlet, the first time in this JVM, and waits for the registration list. */
    public static void start() {
        if (!started) {
            started = true;
            new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "wellavex.CMidlet"})).start();
            await("the registration list", () -> current() instanceof List && ((List) current()).size() == 3);
        }
    }

    /** Starts the MIDlet again, as the phone does after it was left. */
    public static List restart() {
        start();
        Displayable old = current();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        await("a new registration list", () -> current() != old && current() instanceof List && ((List) current()).size() == 3);
        return (List) current();
    }

    /** Passes the trial list with "Tiep tuc" and waits for the main menu. */
    public static void mainMenu() {
        start();
        key(FIRE);
        awaitScreen(MainCanvas.mainMenuScreen);
    }

    /** Chooses new game, unless its list shows already, then the mode's row, and waits for the mode's intro. */
    public static void newGame(int mode) {
        if (MainMenuScreen.menuLevel == 0)
            tap(100, 180);
        tap(100, 160 + mode * 20);
        awaitScreen(TetrisScreen.messageBox);
    }

    /** A new game of the mode, paused, with an empty well; from the start, the well or the pause menu. */
    public static void freshGame(int mode) {
        if (!started)
            mainMenu();
        if (MainCanvas.currentScreen == GameContext.tetrisScreen)
            pause();
        if (MainCanvas.currentScreen == MainCanvas.pauseMenuScreen)
            toMainMenu();
        newGame(mode);
        play();
        pause();
        clearWell();
    }

    /** Leaves the teacher box and waits for the first piece in the well. */
    public static void play() {
        key(FIRE);
        await("a piece in the well", () -> MainCanvas.currentScreen == GameContext.tetrisScreen && !TetrisScreen.spawnPending);
    }

    /** Opens the pause menu from the well; the game stands still until resume. */
    public static void pause() {
        key(SOFT_LEFT);
        awaitScreen(MainCanvas.pauseMenuScreen);
    }

    /** Chooses "to main menu" in the pause menu, which saves the game. */
    public static void toMainMenu() {
        tap(100, 215);
        awaitScreen(MainCanvas.mainMenuScreen);
    }

    public static void resume() {
        tap(100, 175);
        await("the game resumed", () -> MainCanvas.currentScreen != MainCanvas.pauseMenuScreen && !TetrisScreen.redrawAll);
    }

    /** Empties the well of a paused game. */
    public static void clearWell() {
        for (int row = 4; row < 22; row++)
            for (int col = 4; col < 15; col++)
                cell(row, col, 0);
    }

    /** Sets a cell of the well, by board row and column: 1 a block, 0 empty. */
    public static void cell(int row, int col, int code) {
        TetrisScreen.board[row][col] = code;
        TetrisScreen.boardColors[row][col] = code == 0 ? -1 : 11;
    }

    /** Fills a row of the well, leaving the given columns of the well empty. */
    public static void fillRow(int row, int... gaps) {
        for (int col = 4; col < 15; col++)
            cell(row, col, 1);
        for (int gap : gaps)
            cell(row, 4 + gap, 0);
    }

    /** Drops an O into the two empty columns at the left of row 21 of a paused game, clearing it. */
    public static void clearBottomRow() {
        fillRow(21, 0, 1);
        placePiece(O, 14, 0);
        resume();
        key(UP);
    }

    /** Puts the falling piece of a paused game at a row and column of the well. */
    public static void placePiece(int type, int row, int col) {
        Tetromino.setState(type, 0, ItemImageTable.pieceKinds[type]);
        Tetromino.pieceRow = row;
        Tetromino.pieceColumn = col;
    }

    /** Presses and releases a key, and waits until the event thread has handled both. */
    public static void key(int code) {
        DisplayAccess display = display();
        display.keyPressed(code);
        sleep(50);
        display.keyReleased(code);
        onEventThread(display, () -> {});
        sleep(50);
    }

    /**
     * Presses the soft key that carries the command with this label, on the event thread after what the screen
     * still has to draw, and waits for the screen that the command shows.
     */
    public static void command(String label) {
        DisplayAccess display = display();
        Displayable screen = display.getCurrent();
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                onEventThread(display, () -> display.commandAction(command, screen));
                onEventThread(display, () -> {});
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    private static void onEventThread(DisplayAccess display, Runnable task) {
        AtomicBoolean done = new AtomicBoolean();
        display.getDisplay().callSerially(() -> {
            task.run();
            done.set(true);
        });
        await("the event thread", () -> done.get() || !(MIDletBridge.getCurrentMIDlet() instanceof CMidlet));
    }

    public static void tap(int x, int y) {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        onEventThread(display, () -> {});
        sleep(80);
    }

    /** The colour on the phone's screen. */
    public static int pixel(int x, int y) {
        Image screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        int[] argb = new int[1];
        screen.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xffffff;
    }

    /** The colour an item image shows, as drawn in the well. */
    public static int itemColour(int item) {
        int[] argb = new int[1];
        ItemImageTable.itemImages[item].getRGB(argb, 0, 1, 5, 5, 1, 1);
        return argb[0] & 0xffffff;
    }

    public static byte[] record(String store, int id) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        byte[] data = records.getRecord(id);
        records.closeRecordStore();
        return data;
    }

    public static void awaitScreen(Screen screen) {
        await(screen.getClass().getSimpleName(), () -> MainCanvas.currentScreen == screen && !screen.initPending);
    }

    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what + "; the screen is " + MainCanvas.currentScreen.getClass().getSimpleName());
            sleep(10);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
