/*
 * Draws decimal numbers digit by digit from a strip image of 8-by-16 glyphs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberDrawer implements Drawable {
   
   public static final Image numberImage = ResourceLoader.loadImage("/jimages/num.png");

   
   private static void drawDigit(Graphics graphics, int digit, int x, int y) {
      graphics.drawRegion(numberImage, digit * 8, 0, 8, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
   }

   public static void drawNumber(Graphics graphics, long number, int x, int y, int anchor) {
      int digit;
      String s = (new StringBuffer()).append(number).toString();
      int len = s.length();
      // Digits step 7 pixels, so by default the number ends at x, and anchor 10 centers it. For
      // example, 123 at x=100 starts at 79, or at 90 when centered.
      int startX = x - len * 7;
      
      if (anchor == 10) {
         startX = x - (len * 7) / 2;
      }
      
      for (digit = 0; digit < len; digit++) {
         drawDigit(graphics, s.charAt(digit) - '0', startX + digit * 7, y);
      }
   }
}
