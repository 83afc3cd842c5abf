package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The keyboard is a 5 by 6 grid: row picks the x position and col the y position, and wrap-around
 * keeps col in 0..4 and row in 0..5.
 */
public final class NameEntryScreen extends Screen implements Drawable {

   public static int col = 0x4; // 4
   public static int row = 0x3;
   public static String name_input = "";
   public static boolean upPending = false;
   public static boolean downPending = false;
   public static boolean rightPending = false;
   public static boolean leftPending = false;
   public static boolean middlePending = false;
   public static long lastFrameTime;
   

   private static void drawBackground(Graphics graphics) {
      GameContext.canvas.clearScreen(graphics);
      graphics.drawImage(ResourceLoader.loadImage("/jimages/abc.png"), 88, 110, Graphics.HCENTER | Graphics.VCENTER);
   }

   /**
    * The background is redrawn first so the previous cursor is erased; three nested rectangles
    * give a 3-pixel outline.
    */
   private void drawCursor(Graphics graphics, int col, int row) {
      
      // When col == 4 and row == 4 or 5 (Enter)
      if (col == 4 && (row == 4 || row == 5)) {
         drawBackground(graphics);
         graphics.setColor(0xFFFFFF); // Draw a cursor
         graphics.drawRect(108, 140, 40, 20);
         graphics.drawRect(107, 139, 42, 22);
         graphics.drawRect(109, 141, 38, 18);
         
      } else {
         // Other cursor states
         drawBackground(graphics);
         graphics.setColor(0xFFFFFF);
         graphics.drawRect(28 + row * 20, 60 + col * 20, 20, 20);
         graphics.drawRect(27 + row * 20, 59 + col * 20, 22, 22);
         graphics.drawRect(29 + row * 20, 61 + col * 20, 18, 18);
      }
   }

   /**
    * Keys only set flags; the move is applied on a later paint, inside handleInput.
    */
   public final void keyPressed(int keyCode) {
      switch (keyCode) {
         case 1:
            leftPending = true;
            break;
         case 2:
            upPending = true;
            break;
         case 5:
            downPending = true;
            break;
         case 6:
            rightPending = true;
            break;
         case 8:
            middlePending = true;
            break;
         default:
            break;
      }
   }

   private void handleInput(Graphics graphics) {
      if (upPending) {
         if (row > 0) {
            row--;
         } else {
            row = 5;
         }
         upPending = false;
         drawCursor(graphics, col, row);
         drawInputText(graphics);
      }
      
      if (downPending) {
         if (row < 5) {
            row++;
         } else {
            row = 0;
         }
         downPending = false;
         drawCursor(graphics, col, row);
         drawInputText(graphics);
      }
      
      if (rightPending) {
         if (col < 4) {
            col++;
         } else {
            col = 0;
         }
         rightPending = false;
         drawCursor(graphics, col, row);
         drawInputText(graphics);
      }
      
      if (leftPending) {
         if (col > 0) {
            col--;
         } else {
            col = 4;
         }
         leftPending = false;
         drawCursor(graphics, col, row);
         drawInputText(graphics);
      }
      if (middlePending) {
         commitInput(graphics);
      }
   }

   // button press
   private void commitInput(Graphics graphics) {
      // Space: append a blank
      if (col == 4 && row == 2) {
         if (name_input.length() < 8) {
            name_input = new StringBuffer(name_input).append(" ").toString();
         } else {
            // The flag is cleared before returning so a full buffer does not retry the press on
            // every paint.
            middlePending = false;
            return; // buffer full
         }
      } else if (col == 4 && row == 3) {
         // delete char
         if (name_input.length() > 0) {
            name_input = name_input.substring(0, name_input.length() - 1);
         }
      } else if (col == 4 && (row == 4 || row == 5)) {
         // Enter: store the record and jump to the score screen
         if(TetrisScreen.destroyMode && TetrisScreen.rankPosition<6){
        	 // Entries from rankPosition onwards shift down one slot and slot 5 is dropped, so
        	 // these arrays need at least 6 entries.
        	 for (int i=5;i>TetrisScreen.rankPosition;i--){
	        	 TetrisScreen.destroyNames[i]=TetrisScreen.destroyNames[i-1];
	        	 TetrisScreen.destroyScores[i]=TetrisScreen.destroyScores[i-1];
        	 }
        	 TetrisScreen.destroyNames[TetrisScreen.rankPosition]=name_input;
        	 TetrisScreen.destroyScores[TetrisScreen.rankPosition]=""+TetrisScreen.getScore();
         }
         if(TetrisScreen.classicMode && TetrisScreen.rankPosition<6){
        	 for (int i=5;i>TetrisScreen.rankPosition;i--){
	        	 TetrisScreen.classicNames[i]=TetrisScreen.classicNames[i-1];
	        	 TetrisScreen.classicScores[i]=TetrisScreen.classicScores[i-1];
        	 }
        	 TetrisScreen.classicNames[TetrisScreen.rankPosition]=name_input;
        	 TetrisScreen.classicScores[TetrisScreen.rankPosition]=""+TetrisScreen.getScore();
         }
         if(TetrisScreen.hurdleMode && TetrisScreen.rankPosition<6){
        	 for (int i=5;i>TetrisScreen.rankPosition;i--){
	        	 TetrisScreen.hurdleNames[i]=TetrisScreen.hurdleNames[i-1];
	        	 TetrisScreen.hurdleScores[i]=TetrisScreen.hurdleScores[i-1];
        	 }
        	 TetrisScreen.hurdleNames[TetrisScreen.rankPosition]=name_input;
        	 TetrisScreen.hurdleScores[TetrisScreen.rankPosition]=""+TetrisScreen.getScore();
         }
         if(TetrisScreen.timeAttackMode){
             for(int i=1;i<=5;i++){
            	 // Slots 1..5 of the record arrays pair with levelTimes entries 0..4.
            	 if(TetrisScreen.newLevelRecord[i]==true){
		        	 TetrisScreen.timeAttackNames[i]=name_input;
		        	 TetrisScreen.timeAttackTimes[i]=""+TetrisScreen.levelTimes[i-1];
            	 }
             }
         }
         GameContext.canvas.saveAllRecords();
         // The score screen is re-initialised on its next paint.
         MainCanvas.currentScreen = MainCanvas.scoreScreen;
         MainCanvas.scoreScreen.initPending = true;
      } else{
          // Input a letter
          if (name_input.length() >= 8) {
        	  middlePending = false;
        	  return;
          } else {
	          // Cells are numbered down each col, for example col 1, row 2 gives 8, which is 'I';
	          // col 4 rows 0 and 1 give 'Y' and 'Z'.
	          int ch = (col *6 + row) ; // 65 -> 'A', 66 -> 'B', etc.
	          name_input = new StringBuffer(name_input).append((char) (65 + ch)).toString();
          }
      }
   
      middlePending = false;
      drawCursor(graphics, col, row);
      drawInputText(graphics);
   }

   private static void drawInputText(Graphics graphics) {
      ResourceLoader.largeFont.drawString(name_input, 88, 180, Graphics.VCENTER, graphics);
   }

   public final void paint(Graphics graphics) {
      if (initPending) {
         // Each visit starts with an empty name and the cursor on delete.
         col = 4;
         row = 3;
         drawCursor(graphics, col, row);
         initPending = false;
         lastFrameTime = System.currentTimeMillis();
         name_input = "";
      }

      if (System.currentTimeMillis() < lastFrameTime + 20 - 500) {
         return;
      }
      // Input is handled only after the frame timestamp is refreshed.
      lastFrameTime = System.currentTimeMillis();
      handleInput(graphics);
   }
}
