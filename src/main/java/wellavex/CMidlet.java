/*
 * Starts the game. The constructor stores the MIDlet in GameContext and gets its Display. The
 * first startApp builds MainCanvas and passes it twice to RegistrationScreen. Later startApp calls
 * only ask the current screen for a full repaint.
 */
package wellavex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameContext;
import unnamed.MainCanvas;
import unnamed.RegistrationScreen;
import unnamed.TetrisScreen;

public class CMidlet extends MIDlet {
    public Display       display;
    public boolean       firstRun = true;

    public CMidlet() {
        GameContext.midlet = this;
        display = Display.getDisplay(this);
    }
    public void startApp() {
        MainCanvas mainCanvas;
        if (firstRun) {
            mainCanvas = new MainCanvas();
            firstRun = false;
            new RegistrationScreen(this, mainCanvas, mainCanvas);
        } else if (MainCanvas.currentScreen == GameContext.tetrisScreen) {
            TetrisScreen.redrawAll = true;
        } else {
            MainCanvas.currentScreen.initPending = true;
        }
    }

    public void pauseApp() {
    }
    public void destroyApp(boolean unconditional) {
    }

    public final void exit() {
        // Runs the garbage collector, then destroyApp, then notifyDestroyed.
        System.gc();
        destroyApp(false);
        notifyDestroyed();
    }
}
