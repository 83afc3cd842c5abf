/*
 * Base class for game screens: input handlers do nothing by default, and initPending starts true
 * so each new screen runs its first-paint setup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
   public boolean initPending;
   public void keyPressed(int keyCode) {
      // Do nothing
   }
   
   public void pointerPressed(int x, int y) {
      // Do nothing
   }
   
   public void pointerReleased(int x, int y) {
      // Do nothing
   }

   public void keyReleased(int keyCode) {
      // Do nothing
   }
   
   public abstract void paint(Graphics graphics);
   {
      initPending = true;
   }
}
