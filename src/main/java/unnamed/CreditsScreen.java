/*
 * Shows the help and credits pages as a small state machine kept in static fields. paint draws the
 * controls page and resets step when initPending is set. Every paint then calls paintPage, which
 * does nothing until keyReleased or pointerPressed sets redraw. Each redraw clears the screen,
 * draws the page chosen by step and advances step. Each label array holds one string per language
 * and is indexed by OptionsScreen.language.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows the controls page on entry, then one more page per input: credits, contact, published, and
 * then back to mainMenuScreen.
 */
public final class CreditsScreen extends Screen implements ScreenHandler {
	/**
	 * Selects the page the next redraw draws, from 0 to 3. It is static, so it keeps its value
	 * after the screen is left, and only the entry frame resets it.
	 */
	public static int step = 0;
	/**
	 * Cleared after one page is drawn, so one input shows one page. Several inputs between two
	 * paints still advance only one page.
	 */
	public static boolean redraw = false;
	public static final String[] controlTitles = { "điều khiển", "control" };
	public static final String[] moveLabels = {
			"di chuyển:",
			"move:"
	};
	public static final String[] keyLabels = {
			"phím 2 4 6 8",
			"key 2 4 6 8"
	};
	public static final String[] fireLabels = {
			"bắn, xoay:",
			"fire, rotate:"
	};
	public static final String[] key5Labels = {"phím 5", "key 5"};
	public static final String[] developedByLabels = {
			"phát triển bởi",
			"developed by"
	};
	public static final String[] feedbackLabels = { "mọi góp ý thắc mắc", "" };
	public static final String[] contactLabels = { "xin liên hệ", "contact" };
	public static final String[] groupLabels = {"phòng abc", "abc group"};
	public static final String[] publishedLabels = {
			"sản xuất năm",
			"published"
	};

         public final void paint(Graphics g) {
                  if (this.initPending) {
                           step = 0;
                           MainCanvas.fillBackground(g);
                           // Anchor 2 centers the title on x 88. Anchor 0 left-aligns the labels
                           // at 23 and the key names at 68, so the key names sit indented below
                           // their labels.
                           ResourceLoader.largeFont.drawString(controlTitles[OptionsScreen.language], 88, 65, 2, g);
                           ResourceLoader.mediumFont.drawString(moveLabels[OptionsScreen.language], 23, 95, 0, g);
                           ResourceLoader.mediumFont
                                     .drawString(keyLabels[OptionsScreen.language], 68, 110, 0, g);
                           ResourceLoader.mediumFont.drawString(fireLabels[OptionsScreen.language], 23, 140, 0, g);
                           ResourceLoader.mediumFont.drawString(key5Labels[OptionsScreen.language], 68, 155, 0, g);
                           // Clearing it keeps later frames from redrawing the controls page and
                           // resetting step.
                           this.initPending = false;
                  }
                  // Also runs on the entry frame, after the controls page is drawn.
                  paintPage(g);
         }

         // Each key press or tap shows the next page; after the last one the screen is left.
         private static void paintPage(Graphics g) {
                  if (redraw) {
                           MainCanvas.fillBackground(g);
                           // Each page is drawn on a freshly filled background, so it fully
                           // replaces the page before it.
                           switch (step) {
                                     case 0:
                                              ResourceLoader.largeFont.drawString(
                                                        developedByLabels[OptionsScreen.language], 88, 65, 2, g);
                                              ResourceLoader.mediumFont.drawString("abc", 88, 80, 2, g);
                                              ResourceLoader.mediumFont.drawString("example studio", 88, 95, 2, g);
                                              ResourceLoader.mediumFont.drawString("-alice    -bob", 88, 125, 2, g);
                                              ResourceLoader.mediumFont.drawString("-carol  -dave", 88, 140, 2, g);
                                              step++;
                                              break;
                                     case 1:
                                              ResourceLoader.mediumFont.drawString(
                                                        feedbackLabels[OptionsScreen.language], 88, 65, 2, g);
                                              ResourceLoader.largeFont.drawString(
                                                        contactLabels[OptionsScreen.language], 88, 80, 2, g);
                                              ResourceLoader.mediumFont.drawString(
                                                        groupLabels[OptionsScreen.language], 88, 110, 2, g);
                                              ResourceLoader.mediumFont.drawString("ym: sampleuser", 88, 125, 2, g);
                                              ResourceLoader.mediumFont.drawString("www.studio.example", 88, 140,
                                                        2, g);
                                              step++;
                                              break;
                                     case 2:
                                              ResourceLoader.largeFont.drawString(
                                                        publishedLabels[OptionsScreen.language], 88, 65, 2, g);
                                              ResourceLoader.largeFont.drawString("2007", 88, 80, 2, g);
                                              step++;
                                              break;
                                     // Step 3 switches back and sets initPending so mainMenuScreen
                                     // repaints from scratch. step stays 3 until the next entry
                                     // resets it.
                                     case 3:
                                              MainCanvas.currentScreen = MainCanvas.mainMenuScreen;
                                              MainCanvas.mainMenuScreen.initPending = true;
                           }

                           // Also cleared after case 3, so the flag does not carry over to the
                           // next entry.
                           redraw = false;
                  }
         }

         public final void keyReleased(int keyCode) {
                  // Raw key codes are compared here, not Canvas game actions. The two codes fall
                  // through to the same action, and all other keys are ignored.
                  switch (keyCode) {
                           case -6:
                           case -5:
                                    redraw = true;
                  }
         }

         /**
          * A touch anywhere advances the page; the coordinates are not used.
          */
         public final void pointerPressed(int x, int y) {
                  redraw = true;
         }
}
