/*
 * Lets the player spell a name of up to eight characters on an on-screen letter grid. On Enter, it
 * writes the name into TetrisScreen's high-score tables and switches to the score screen.
 * keyPressed only sets direction and fire flags in static fields. paint later reads them through
 * handleInput, which moves the cursor with wrap-around, and commitInput, which edits nameInput.
 * All state is static, and paint resets it whenever initPending is set.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The keyboard is a grid of 5 rows by 6 columns: col picks the x position and row the y position,
 * and wrap-around keeps row in 0..4 and col in 0..5.
 */
public final class NameEntryScreen extends Screen implements Drawable {

   /**
    * The cursor starts on the delete key, and paint puts it back on that cell whenever initPending
    * is set.
    */
   public static int row = 4;
   public static int col = 3;
   public static String nameInput = "";
   /**
    * Set by keyPressed and cleared once handled, so several presses of one key between paints
    * count as a single move.
    */
   public static boolean leftPending = false;
   public static boolean rightPending = false;
   public static boolean downPending = false;
   public static boolean upPending = false;
   public static boolean middlePending = false;
   public static long lastFrameTime;
   

   /**
    * Clears the canvas and draws the keyboard image centered at (88, 110), which erases the
    * previous cursor before each redraw.
    */
   private static void drawBackground(Graphics graphics) {
      GameContext.canvas.clearScreen(graphics);
      graphics.drawImage(ResourceLoader.loadImage("/jimages/abc.png"), 88, 110, Graphics.HCENTER | Graphics.VCENTER);
   }

   /**
    * The row and col parameters shadow the static fields, and every caller passes the fields
    * themselves.
    */
   private void drawCursor(Graphics graphics, int row, int col) {
      
      // When row == 4 and col == 4 or 5 (Enter)
      if (row == 4 && (col == 4 || col == 5)) {
         drawBackground(graphics);
         graphics.setColor(0xFFFFFF); // Draw a cursor
         // Enter covers two cells, so it gets one wider box at a fixed spot instead of a per-cell
         // box.
         graphics.drawRect(108, 140, 40, 20);
         graphics.drawRect(107, 139, 42, 22);
         graphics.drawRect(109, 141, 38, 18);
         
      } else {
         // Other cursor states
         drawBackground(graphics);
         graphics.setColor(0xFFFFFF);
         // Cells are 20 pixels square starting at (28, 60), so row 1, col 2 puts the box at (68,
         // 80). The three rectangles form an outline three pixels thick.
         graphics.drawRect(28 + col * 20, 60 + row * 20, 20, 20);
         graphics.drawRect(27 + col * 20, 59 + row * 20, 22, 22);
         graphics.drawRect(29 + col * 20, 61 + row * 20, 18, 18);
      }
   }

   public final void keyPressed(int keyCode) {
      switch (keyCode) {
         case Canvas.UP:
            upPending = true;
            break;
         case Canvas.LEFT:
            leftPending = true;
            break;
         case Canvas.RIGHT:
            rightPending = true;
            break;
         case Canvas.DOWN:
            downPending = true;
            break;
         case Canvas.FIRE:
            middlePending = true;
            break;
         default:
            break;
      }
   }

   /**
    * Handles left, right, down and up in that order, so two directions pressed in one frame both
    * apply. Each move redraws the whole keyboard and then the name.
    */
   private void handleInput(Graphics graphics) {
      if (leftPending) {
         if (col > 0) {
            col--;
         } else {
            col = 5;
         }
         leftPending = false;
         drawCursor(graphics, row, col);
         drawInputText(graphics);
      }
      
      if (rightPending) {
         if (col < 5) {
            col++;
         } else {
            col = 0;
         }
         rightPending = false;
         drawCursor(graphics, row, col);
         drawInputText(graphics);
      }
      
      if (downPending) {
         if (row < 4) {
            row++;
         } else {
            row = 0;
         }
         downPending = false;
         drawCursor(graphics, row, col);
         drawInputText(graphics);
      }
      
      if (upPending) {
         if (row > 0) {
            row--;
         } else {
            row = 4;
         }
         upPending = false;
         drawCursor(graphics, row, col);
         drawInputText(graphics);
      }
      if (middlePending) {
         commitInput(graphics);
      }
   }

   // button press
   private void commitInput(Graphics graphics) {
      // Space: append a blank
      if (row == 4 && col == 2) {
         // Space and letters both stop at eight characters, and a full buffer returns without
         // redrawing.
         if (nameInput.length() < 8) {
            nameInput = new StringBuffer(nameInput).append(" ").toString();
         } else {
            middlePending = false;
            return; // buffer full
         }
      } else if (row == 4 && col == 3) {
         // delete char
         if (nameInput.length() > 0) {
            // Deleting from an empty name changes nothing, but the screen is still redrawn.
            nameInput = nameInput.substring(0, nameInput.length() - 1);
         }
      } else if (row == 4 && (col == 4 || col == 5)) {
         // Enter: store the record and jump to the score screen
         if(TetrisScreen.destroyMode && TetrisScreen.rankPosition<6){
        	 // Shifts entries from rankPosition onward down one place, so the old entry at index 5
        	 // is lost. For example, rankPosition 2 moves 4 to 5, 3 to 4 and 2 to 3, then writes
        	 // at index 2. The arrays need at least six entries.
        	 for (int i=5;i>TetrisScreen.rankPosition;i--){
	        	 TetrisScreen.destroyNames[i]=TetrisScreen.destroyNames[i-1];
	        	 TetrisScreen.destroyScores[i]=TetrisScreen.destroyScores[i-1];
        	 }
        	 TetrisScreen.destroyNames[TetrisScreen.rankPosition]=nameInput;
        	 TetrisScreen.destroyScores[TetrisScreen.rankPosition]=""+TetrisScreen.getScore();
         }
         if(TetrisScreen.classicMode && TetrisScreen.rankPosition<6){
        	 for (int i=5;i>TetrisScreen.rankPosition;i--){
	        	 TetrisScreen.classicNames[i]=TetrisScreen.classicNames[i-1];
	        	 TetrisScreen.classicScores[i]=TetrisScreen.classicScores[i-1];
        	 }
        	 TetrisScreen.classicNames[TetrisScreen.rankPosition]=nameInput;
        	 TetrisScreen.classicScores[TetrisScreen.rankPosition]=""+TetrisScreen.getScore();
         }
         if(TetrisScreen.hurdleMode && TetrisScreen.rankPosition<6){
        	 for (int i=5;i>TetrisScreen.rankPosition;i--){
	        	 TetrisScreen.hurdleNames[i]=TetrisScreen.hurdleNames[i-1];
	        	 TetrisScreen.hurdleScores[i]=TetrisScreen.hurdleScores[i-1];
        	 }
        	 TetrisScreen.hurdleNames[TetrisScreen.rankPosition]=nameInput;
        	 TetrisScreen.hurdleScores[TetrisScreen.rankPosition]=""+TetrisScreen.getScore();
         }
         if(TetrisScreen.timeAttackMode){
             for(int i=1;i<=5;i++){
            	 // Each level flagged in newLevelRecord, slots 1 to 5, gets this name, with its
            	 // time read from levelTimes one index lower.
            	 if(TetrisScreen.newLevelRecord[i]==true){
		        	 TetrisScreen.timeAttackNames[i]=nameInput;
		        	 TetrisScreen.timeAttackTimes[i]=""+TetrisScreen.levelTimes[i-1];
            	 }
             }
         }
         // Records are saved before the screen switch, and initPending makes the score screen set
         // itself up on its next paint.
         GameContext.canvas.saveAllRecords();
         MainCanvas.currentScreen = MainCanvas.scoreScreen;
         MainCanvas.scoreScreen.initPending = true;
      } else{
          // Input a letter
          if (nameInput.length() >= 8) {
        	  middlePending = false;
        	  return;
          } else {
	          // Cells are numbered along each row, for example row 1, col 2 gives 8, which is 'I';
	          // row 4 cols 0 and 1 give 'Y' and 'Z'.
	          int ch = (row *6 + col) ; // 65 -> 'A', 66 -> 'B', etc.
	          nameInput = new StringBuffer(nameInput).append((char) (65 + ch)).toString();
          }
      }
   
      // Enter also reaches this point, so this screen redraws once more after the switch.
      middlePending = false;
      drawCursor(graphics, row, col);
      drawInputText(graphics);
   }

   private static void drawInputText(Graphics graphics) {
      ResourceLoader.largeFont.drawString(nameInput, 88, 180, Graphics.VCENTER, graphics);
   }

   public final void paint(Graphics graphics) {
      if (initPending) {
         row = 4;
         col = 3;
         drawCursor(graphics, row, col);
         initPending = false;
         lastFrameTime = System.currentTimeMillis();
         nameInput = "";
      }

      if (System.currentTimeMillis() < lastFrameTime + 20 - 500) {
         return;
      }
      lastFrameTime = System.currentTimeMillis();
      handleInput(graphics);
   }
}
