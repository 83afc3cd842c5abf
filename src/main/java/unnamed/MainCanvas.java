/*
 * Runs the game as a full-screen GameCanvas that owns the shared screen objects, keeps the
 * high-score tables in record stores and plays background music. The constructor registers the
 * canvas in GameContext and loads the fonts. It then tops up four name stores, and their paired
 * score stores, to five entries each and copies them into TetrisScreen's static name and score
 * arrays. Last, it creates a looping MIDI player without starting it. run() repaints continuously,
 * and paint() and the input callbacks go to whichever Screen is in currentScreen; other code
 * changes screens by assigning that field, and cleanup() stops the loop.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MainCanvas extends GameCanvas implements Runnable, GameConstants, MenuStrings {
    /**
     * Render-loop flag: set in the constructor, cleared only by cleanup(), and checked once per
     * pass of run().
     */
    private static boolean running;

    // Created only for their constructors' side effects; the instances are not kept.
    static {
        new Tetromino(0, 0, 0);
        new TetrisScreen(18, 11);
    }

    public static SplashScreen splashScreen = new SplashScreen();
    public static MainMenuScreen mainMenuScreen = new MainMenuScreen();
    public static MenuScreen pauseMenuScreen = new MenuScreen();
    public static NameEntryScreen nameEntryScreen = new NameEntryScreen();
    public static HighScoreScreen scoreScreen = new HighScoreScreen();
    public static CreditsScreen creditsScreen = new CreditsScreen();
    public static OptionsScreen optionsScreen = new OptionsScreen();
    /**
     * Looping MIDI background track, created by the constructor but not started there; it stays
     * null if Manager.createPlayer fails. OptionsScreen starts and stops it when sound is toggled.
     */
    public static Player bgmPlayer;
    /**
     * Every screen is built once at class load and shared statically. The active one is whatever
     * this field holds, so changing screens means assigning it, as OptionsScreen does. It starts
     * on the splash screen.
     */
    public static Screen currentScreen = splashScreen;

    public MainCanvas() {
        // Passing false keeps key events flowing to keyPressed and keyReleased, which is how input
        // reaches the screens.
        super(false);
        setFullScreenMode(true);
        // Published before anything else so screens can use the canvas, for example OptionsScreen
        // calling getGameAction.
        GameContext.canvas = this;
        running = true;
        ResourceLoader.initFonts();
        initRecordStores();
        InputStream bgmStream = getClass().getResourceAsStream("/sound/tetris_Mozart.mid");
        try {
            bgmPlayer = Manager.createPlayer(bgmStream, "audio/midi");
            // A loop count of -1 repeats the track indefinitely once it is started.
            bgmPlayer.setLoopCount(-1);
        } catch (MediaException mediaEx) {
            System.out.println("EEEEEEEEEEERRRRRRRRRRRROOOOOOOOORRRRRRRRR");
        } catch (IOException iOException) {
        }
    }

    /**
     * Writes the TetrisScreen arrays back to record IDs 1 to 5 of each store, with names and
     * scores in separate paired stores. setRecord needs those IDs to exist already, which
     * initRecordStores ensures at startup. Any exception ends the remaining writes, but the stores
     * are still closed afterwards.
     */
    public final void saveAllRecords() {
        openRecordStores();
        try {
            for (int i = 1; i <= 5; i++) {
                byte[] classicName = TetrisScreen.classicNames[i].getBytes();
                GameContext.classicRecords.setRecord(i, classicName, 0, classicName.length);
                byte[] classicScore = TetrisScreen.classicScores[i].getBytes();
                GameContext.classicScoreRecords.setRecord(i, classicScore, 0, classicScore.length);
                byte[] destroyName = TetrisScreen.destroyNames[i].getBytes();
                GameContext.killPlusRecords.setRecord(i, destroyName, 0, destroyName.length);
                byte[] destroyScore = TetrisScreen.destroyScores[i].getBytes();
                GameContext.killPlusScoreRecords.setRecord(i, destroyScore, 0, destroyScore.length);
                byte[] timeAttackName = TetrisScreen.timeAttackNames[i].getBytes();
                GameContext.topSpeedRecords.setRecord(i, timeAttackName, 0, timeAttackName.length);
                byte[] timeAttackTime = TetrisScreen.timeAttackTimes[i].getBytes();
                GameContext.topSpeedScoreRecords.setRecord(i, timeAttackTime, 0, timeAttackTime.length);
                byte[] hurdleName = TetrisScreen.hurdleNames[i].getBytes();
                GameContext.checkpointRecords.setRecord(i, hurdleName, 0, hurdleName.length);
                byte[] hurdleScore = TetrisScreen.hurdleScores[i].getBytes();
                GameContext.checkpointScoreRecords.setRecord(i, hurdleScore, 0, hurdleScore.length);
            }
        } catch (Exception e) {
            System.out.println("EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE2");
        }
        closeRecordStores();
    }

    /**
     * Opens the stores, pads each mode's tables to five entries, loads them into TetrisScreen and
     * closes the stores again. Padding example: a Classic store holding 2 records gets 3 more
     * "xxxx" names and 3 "0" scores, because the loop runs i = 1 to 5 - 2.
     */
    private void initRecordStores() {
        openRecordStores();
        String defaultName = "xxxx";
        byte[] defaultNameBytes = defaultName.getBytes();
        String zeroScore = "0";
        byte[] zeroScoreBytes = zeroScore.getBytes();
        try {
            int numRecords;
            // Only the name store's count is tested, and its score store receives the same number
            // of additions, so the two stay the same length when they started that way.
            if ((numRecords = GameContext.classicRecords.getNumRecords()) < 5) {
                int i = 1;
                while (i <= 5 - numRecords) {
                    GameContext.classicRecords.addRecord(defaultNameBytes, 0, defaultNameBytes.length);
                    GameContext.classicScoreRecords.addRecord(zeroScoreBytes, 0, zeroScoreBytes.length);
                    i++;
                }
            }
            if ((numRecords = GameContext.killPlusRecords.getNumRecords()) < 5) {
                int i = 1;
                while (i <= 5 - numRecords) {
                    GameContext.killPlusRecords.addRecord(defaultNameBytes, 0, defaultNameBytes.length);
                    GameContext.killPlusScoreRecords.addRecord(zeroScoreBytes, 0, zeroScoreBytes.length);
                    i++;
                }
            }
            if ((numRecords = GameContext.checkpointRecords.getNumRecords()) < 5) {
                int i = 1;
                while (i <= 5 - numRecords) {
                    GameContext.checkpointRecords.addRecord(defaultNameBytes, 0, defaultNameBytes.length);
                    GameContext.checkpointScoreRecords.addRecord(zeroScoreBytes, 0, zeroScoreBytes.length);
                    i++;
                }
            }
            // Time-attack slots are seeded with 99999 rather than the 0 used by the other three
            // modes.
            String sprintScore = "99999";
            byte[] sprintScoreBytes = sprintScore.getBytes();
            if ((numRecords = GameContext.topSpeedRecords.getNumRecords()) < 5) {
                int i = 1;
                while (i <= 5 - numRecords) {
                    GameContext.topSpeedRecords.addRecord(defaultNameBytes, 0, defaultNameBytes.length);
                    GameContext.topSpeedScoreRecords.addRecord(sprintScoreBytes, 0, sprintScoreBytes.length);
                    i++;
                }
            }
        } catch (Exception e) {
            System.out.println("EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
        }
        // Record IDs 1 to 5 map straight onto array indices 1 to 5, so index 0 of each
        // TetrisScreen array is not filled here. A failure stops loading at that point and leaves
        // the later entries as they were.
        try {
            for (int i = 1; i <= 5; i++) {
                TetrisScreen.classicNames[i] = new String(GameContext.classicRecords.getRecord(i));
                TetrisScreen.classicScores[i] = new String(GameContext.classicScoreRecords.getRecord(i));
            }
            for (int i = 1; i <= 5; i++) {
                TetrisScreen.destroyNames[i] = new String(GameContext.killPlusRecords.getRecord(i));
                TetrisScreen.destroyScores[i] = new String(GameContext.killPlusScoreRecords.getRecord(i));
            }
            for (int i = 1; i <= 5; i++) {
                TetrisScreen.timeAttackNames[i] = new String(GameContext.topSpeedRecords.getRecord(i));
                TetrisScreen.timeAttackTimes[i] = new String(GameContext.topSpeedScoreRecords.getRecord(i));
            }
            for (int i = 1; i <= 5; i++) {
                TetrisScreen.hurdleNames[i] = new String(GameContext.checkpointRecords.getRecord(i));
                TetrisScreen.hurdleScores[i] = new String(GameContext.checkpointScoreRecords.getRecord(i));
            }
        } catch (Exception e) {
            System.out.println("EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE1");
        }
        closeRecordStores();
    }

    /**
     * Reopens all eight stores into GameContext fields. Each caller pairs this with
     * closeRecordStores, so the stores are open only during a load or a save.
     */
    private static void openRecordStores() {
        GameContext.classicRecords = ResourceLoader.openRecordStore("Classic");
        GameContext.classicScoreRecords = ResourceLoader.openRecordStore("ClassicScore");
        GameContext.topSpeedRecords = ResourceLoader.openRecordStore("TopSpeed");
        GameContext.topSpeedScoreRecords = ResourceLoader.openRecordStore("TopSpeedScore");
        GameContext.checkpointRecords = ResourceLoader.openRecordStore("Checkpoint");
        GameContext.checkpointScoreRecords = ResourceLoader.openRecordStore("CheckpointScore");
        GameContext.killPlusRecords = ResourceLoader.openRecordStore("KillPlus");
        GameContext.killPlusScoreRecords = ResourceLoader.openRecordStore("KillPlusScore");
    }

    private static void closeRecordStores() {
        try {
            GameContext.classicRecords.closeRecordStore();
            GameContext.classicScoreRecords.closeRecordStore();
            GameContext.killPlusRecords.closeRecordStore();
            GameContext.killPlusScoreRecords.closeRecordStore();
            GameContext.topSpeedRecords.closeRecordStore();
            GameContext.topSpeedScoreRecords.closeRecordStore();
            GameContext.checkpointRecords.closeRecordStore();
            GameContext.checkpointScoreRecords.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer("EEEEEEEEEEEERRRRRRRRRRROOOOOOORRRRRRRRRR").append(e.toString()).toString());
        }
    }

    /**
     * Closes LastPlay before the MIDlet is destroyed; the high-score stores are closed already.
     */
    public final void release() {
        try {
            GameContext.lastPlayRecords.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Fills the whole canvas, at its current size, with black.
     */
    public final void clearScreen(Graphics g) {
        fillScreen(g, 0);
    }

    private void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Unlike clearScreen, this fills a fixed 176 by 220 area whatever the canvas size.
     */
    public static void fillBackground(Graphics g) {
        g.setColor(15);
        g.fillRect(0, 0, 176, 220);
    }

    /**
     * Stamps every frame and input timer with the current time as the loop starts, so time checks
     * against these fields measure from here and not from zero.
     */
    private static void initTimestamps() {
        MainMenuScreen.lastFrameTime = System.currentTimeMillis();
        pauseMenuScreen.lastFrameTime = System.currentTimeMillis();
        TetrisScreen.lastDownMove = System.currentTimeMillis();
        TetrisScreen.lastLeftMove = System.currentTimeMillis();
        TetrisScreen.lastRightMove = System.currentTimeMillis();
        TetrisScreen.lastFastDrop = System.currentTimeMillis();
        splashScreen.startTime = System.currentTimeMillis();
        TetrisScreen.lastBlinkTime = System.currentTimeMillis();
        TetrisScreen.messageBox.lastFrameTime = System.currentTimeMillis();
        TetrisScreen.messageBox.lastBlinkTime = System.currentTimeMillis();
    }

    /**
     * Key releases are turned into game actions and delivered as the screen's keyPressed, so
     * screens act on release and receive an action code.
     */
    public final void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        currentScreen.keyPressed(action);
    }

    /**
     * Key presses go to the screen's keyReleased with the raw key code, and the screen must
     * convert it, as OptionsScreen does with getGameAction.
     */
    public final void keyPressed(int keyCode) {
        currentScreen.keyReleased(keyCode);
    }

    /**
     * Touch-down goes to the screen's pointerReleased and touch-up, below, to its pointerPressed;
     * both also log the coordinates.
     */
    public final void pointerPressed(int x, int y) {
        currentScreen.pointerReleased(x, y);
        System.out.println(new StringBuffer(String.valueOf(x)).append(" ").append(y).toString());
    }

    public final void pointerReleased(int x, int y) {
        currentScreen.pointerPressed(x, y);
        System.out.println(new StringBuffer(String.valueOf(x)).append(" ").append(y).toString());
    }

    /**
     * Body of the thread that drives drawing; it runs until cleanup() clears running. It sets no
     * frame rate of its own, so screens throttle themselves in paint, as OptionsScreen does with
     * its 20 ms check.
     */
    public final void run() {
        initTimestamps();
        while (running) {
            Thread.yield();
            repaint();
            // Blocks until the queued repaint has run paint(), so each pass draws at most one
            // frame.
            serviceRepaints();
            ThreadUtil.sleep(0L);
        }
    }

    public final void paint(Graphics g) {
        // Everything on screen comes from the active screen's paint.
        currentScreen.paint(g);
    }

    public static void cleanup() {
        // The loop in run() ends after its current pass.
        running = false;
    }
}
