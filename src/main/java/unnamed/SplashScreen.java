/*
 * Shows a logo centered on a black 240 by 320 screen once, then switches to the main menu on the
 * first paint more than 1000 ms after startTime.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Screen implements ScreenHandler {
         public long startTime;

         public final void paint(Graphics g) {
                  drawSplash(g);
         }

         private void drawSplash(Graphics g) {
                  if (this.initPending) {
                           g.setColor(0);
                           g.fillRect(0, 0, 240, 320);
                           // Anchor 3 is HCENTER|VCENTER. The image is loaded again each time
                           // initPending is set.
                           g.drawImage(ResourceLoader.loadImage("/jimages/logoFMB.png"), 88, 110, 3);
                           this.initPending = false;
                  }
                  if (System.currentTimeMillis() > this.startTime + 1000L) {
                           this.startTime = System.currentTimeMillis();

                           MainCanvas.currentScreen = MainCanvas.mainMenuScreen;
                  }
         }
}
