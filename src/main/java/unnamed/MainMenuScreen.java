/*
 * Runs the main menu and its two mode lists. Input handlers only set flags, and paint acts on
 * them. keyReleased and the pointer methods record a move, a fire or a touched row for the current
 * menuLevel. paint, at most once per 20 ms, starts the looping background music once, redraws
 * everything when initPending is set, lets that level's touch and key handlers move the selector
 * or activate a row, and then clears all key flags. Level 0 is the main list, level 1 picks a mode
 * and starts a game, and level 2 picks a mode and opens the score screen. Another screen is
 * entered by setting MainCanvas.currentScreen and that screen's initPending.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class MainMenuScreen extends Screen implements ScreenHandler, MenuStrings
{
  /**
   * Main rows run from -2 to 3 (six rows); sub and score rows run from -2 to 2 (five rows).
   * Starting at -2 selects the top row.
   */
  private static int mainIndex = -2;
  private static int prevMainIndex = -2;
  private static int subIndex = -2;
  private static int prevSubIndex = -2;
  private static int scoreIndex = -2;
  private static int prevScoreIndex = -2;
  /**
   * Time of the last paint that passed the 20 ms throttle.
   */
  public static long lastFrameTime;
  /**
   * Chooses which index, flags and labels are in use: 0 main, 1 game modes, 2 score modes. Each
   * change here is paired with initPending, so the new list is drawn in full.
   */
  public static int menuLevel = 0;

  /**
   * Key flags are set by keyReleased and acted on and cleared by paint. They are static, like the
   * indexes, so a menu position is kept when the screen is left and entered again.
   */
  private static boolean mainDown = false;
  private static boolean mainUp = false;
  private static boolean mainFire = false;
  private static boolean subDown = false;
  private static boolean subUp = false;
  private static boolean subFire = false;
  public static boolean scoreDown = false;
  public static boolean scoreUp = false;
  public static boolean scoreFire = false;

  public static Image selectorImage = ResourceLoader.loadImage("/jimages/sbar.png");
  public static Image menuBackground = ResourceLoader.loadImage("/jimages/menu.png");
  /**
   * The menu area is cut from the background at (0,70), 120 by 130. drawSelector paints it back in
   * the same place to erase the old highlight.
   */
  public static Image menuPanel = Image.createImage(menuBackground, 0, 70, 120, 130, 0);

  /**
   * A *Touched flag means pointerReleased picked a row that should be highlighted. A *Released
   * flag is set by a press inside a row and becomes a fire.
   */
  public boolean mainTouched = false;
  public boolean subTouched = false;
  public boolean scoreTouched = false;
  public boolean mainReleased = false;
  public boolean subReleased = false;
  public boolean scoreReleased = false;
  /**
   * True at construction, so the first paint loads and starts the music.
   */
  public boolean musicPending = true;

  private void handleScoreKeys(Graphics g) {
    if (scoreDown) {
      moveScoreDown(g);
    }

    if (scoreUp) {
      moveScoreUp(g);
    }

    if (scoreFire) {
      activateScore();
    }
  }

  private void handleMainKeys(Graphics g) {
    if (mainDown) {
      moveMainDown(g);
    }

    if (mainUp) {
      moveMainUp(g);
    }

    if (mainFire) {
      activateMain();
    }
  }

  private void handleSubKeys(Graphics g) {
    if (subDown) {
      moveSubDown(g);
    }

    if (subUp) {
      moveSubUp(g);
    }

    if (subFire) {
      activateSub();
    }
  }

  private void handleScoreTouch(Graphics g) {
    if (this.scoreTouched) {
      // Highlights the index that pointerReleased already stored.
      drawSelector(scoreIndex, g);
    }

    if (this.scoreReleased) {
      // Becomes scoreFire, so handleScoreKeys in the same paint activates whatever scoreIndex
      // holds then. If press and release both arrive before that paint, the touched row is
      // activated. If a paint falls between them, the row selected before is activated.
      scoreFire = true;
    }

    this.scoreTouched = false;
    this.scoreReleased = false;
  }

  private void handleMainTouch(Graphics g) {
    if (this.mainTouched) {
      drawSelector(mainIndex, g);
    }

    if (this.mainReleased) {
      // Works as in handleScoreTouch: the fire activates mainIndex as it stands when this paint
      // runs.
      mainFire = true;
    }

    this.mainReleased = false;
    this.mainTouched = false;
  }

  private void handleSubTouch(Graphics g) {
    if (this.subTouched) {
      drawSelector(subIndex, g);
    }

    if (this.subReleased) {
      // Works as in handleScoreTouch: the fire activates subIndex as it stands when this paint
      // runs.
      subFire = true;
    }

    this.subTouched = false;
    this.subReleased = false;
  }

  private static void exitGame() {
    // The catch also covers a null or already closed player, so cleanup and notifyDestroyed still
    // run.
    try {
      MainCanvas.bgmPlayer.stop();
      MainCanvas.bgmPlayer.close();
    }
    catch (Exception e) {
    }
    MainCanvas.cleanup();
    GameContext.canvas.release();
    GameContext.midlet.notifyDestroyed();
  }

  public final void paint(Graphics g) {
    // The early return also skips clearKeys, so flags set during the wait are handled on a later
    // paint.
    if (System.currentTimeMillis() < lastFrameTime + 20L) {
      return;
    }
    lastFrameTime = System.currentTimeMillis();

    if (musicPending)
    {
      try {
        // Runs only while musicPending is set, and the flag is cleared after any outcome, so a
        // failed load is not retried.
        InputStream is = getClass().getResourceAsStream("/sound/x.mid");

        // The previous player is stopped and closed before it is replaced, so only one plays.
        if (MainCanvas.bgmPlayer != null) {
          MainCanvas.bgmPlayer.stop();
          MainCanvas.bgmPlayer.close();
        }
        MainCanvas.bgmPlayer = Manager.createPlayer(is, "audio/midi");
        // A loop count of -1 repeats the MIDI without end. The player is created even when soundOn
        // is false; only start depends on it.
        MainCanvas.bgmPlayer.setLoopCount(-1);

        if (OptionsScreen.soundOn)
          MainCanvas.bgmPlayer.start();
      }
      catch (IOException e) {
      }
      catch (MediaException e) {
        System.out.println("EEEEEEEEEEERRRRRRRRRRRROOOOOOOOORRRRRRRRR");
      }
      this.musicPending = false;
    }

    if (this.initPending) {
      MainCanvas.fillBackground(g);
      drawBackground(g);
      // Level 2 reuses the level 1 labels, since both list the same modes; only the selector index
      // differs.
      switch (menuLevel) {
      case 0:
        drawMainLabels(g);
        drawMainSelector(g);
        break;
      case 1:
        drawSubLabels(g);
        drawSubSelector(g);
        break;
      case 2:
        drawSubLabels(g);
        drawScoreSelector(g);
      }

      // All mode flags are cleared on every full redraw. The flag that activateSub or
      // activateScore sets is therefore the only one set when the menu is left.
      TetrisScreen.destroyMode = false;
      TetrisScreen.hurdleMode = false;
      TetrisScreen.classicMode = false;
      TetrisScreen.timeAttackMode = false;
      this.initPending = false;
    }

    // The touch handler runs before the key handler, so a fire set by a touch is activated in this
    // same frame.
    switch (menuLevel) {
    case 0:
      handleMainTouch(g);
      handleMainKeys(g);
      break;
    case 1:
      handleSubTouch(g);
      handleSubKeys(g);
      break;
    case 2:
      handleScoreTouch(g);
      handleScoreKeys(g);
    }
    // Clearing after handling means each key release acts at most once.
    clearKeys();
  }

  private static void drawBackground(Graphics g)
  {
    g.drawImage(menuBackground, 0, 0, 20);
  }

  private void drawScoreSelector(Graphics g) {
    drawSelector(scoreIndex, g);
  }

  private void drawMainSelector(Graphics g) {
    drawSelector(mainIndex, g);
  }

  private void drawSubSelector(Graphics g) {
    drawSelector(subIndex, g);
  }

  private static void drawMainLabels(Graphics g) {
    // Anchor 1 right-aligns each label at x 96. Rows are 20 px apart, starting at y 79.
    ResourceLoader.mediumFont.drawString(MenuStrings.CONTINUE_TEXT[OptionsScreen.language], 96, 79, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.NEW_GAME_TEXT[OptionsScreen.language], 96, 99, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.SETTINGS_TEXT[OptionsScreen.language], 96, 119, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.HIGH_SCORE_TEXT[OptionsScreen.language], 96, 139, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.HELP_TEXT[OptionsScreen.language], 96, 159, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.EXIT_TEXT[OptionsScreen.language], 96, 179, 1, g);
  }

  // Redraws the panel and highlights the row of the given index; index -2 is the first row.
  private void drawSelector(int index, Graphics g) {
    // Repainting the panel erases the old highlight before the new one is drawn.
    g.drawImage(menuPanel, 0, 70, 20);
    switch (menuLevel) {
    case 0:
      drawMainLabels(g);
      break;
    case 1:
      drawSubLabels(g);
      break;
    case 2:
      drawSubLabels(g);
    }

    // The bar top is 120 + index*20 - 4. Index -2 gives 76, just above the first label at 79, and
    // index 3 gives 176 for the last label at 179.
    g.drawImage(selectorImage, 0, 120 + index * 20 - 4, 20);

    // The highlighted label is drawn again over the bar at 120 + index*20 - 3, one px below the
    // bar top. For example, index 0 draws at 117 instead of 119.
    if (menuLevel == 0) {
      switch (index) {
      case -1:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.NEW_GAME_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case 2:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.HELP_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case 3:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.EXIT_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case -2:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.CONTINUE_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case 0:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.SETTINGS_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case 1:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.HIGH_SCORE_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);
      }
    }

    // Levels 1 and 2 share one index-to-label mapping.
    if ((menuLevel == 1) || (menuLevel == 2))
      switch (index) {
      case -1:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.TOP_SPEED_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case 0:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.CHECKPOINT_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case 1:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.CLASSIC_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case 2:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.BACK_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);

        break;
      case -2:
        ResourceLoader.mediumFont.drawString(
          MenuStrings.DESTROY_TEXT[OptionsScreen.language], 
          96, 120 + index * 20 - 3, 1, g);
      }
  }

  private static void drawSubLabels(Graphics g)
  {
    ResourceLoader.mediumFont.drawString(MenuStrings.DESTROY_TEXT[OptionsScreen.language], 96, 79, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.TOP_SPEED_TEXT[OptionsScreen.language], 96, 99, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.CHECKPOINT_TEXT[OptionsScreen.language], 96, 119, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.CLASSIC_TEXT[OptionsScreen.language], 96, 139, 1, g);
    ResourceLoader.mediumFont.drawString(MenuStrings.BACK_TEXT[OptionsScreen.language], 96, 159, 1, g);
  }

  private void moveScoreDown(Graphics g) {
    // Wraps from the last row, 2, back to -2.
    scoreIndex = scoreIndex < 2 ? scoreIndex + 1 : -2;
    drawSelector(scoreIndex, g);
  }

  private void activateScore() {
    // Each mode row opens the score screen with that mode's flag set, and the score screen
    // repaints from scratch.
    if (scoreIndex == 1) {
      MainCanvas.currentScreen = MainCanvas.scoreScreen;
      MainCanvas.scoreScreen.initPending = true;
      TetrisScreen.classicMode = true;
    }

    if (scoreIndex == -2) {
      MainCanvas.currentScreen = MainCanvas.scoreScreen;
      MainCanvas.scoreScreen.initPending = true;
      TetrisScreen.destroyMode = true;
    }

    if (scoreIndex == -1) {
      MainCanvas.currentScreen = MainCanvas.scoreScreen;
      MainCanvas.scoreScreen.initPending = true;
      TetrisScreen.timeAttackMode = true;
    }

    if (scoreIndex == 0) {
      MainCanvas.currentScreen = MainCanvas.scoreScreen;
      MainCanvas.scoreScreen.initPending = true;
      TetrisScreen.hurdleMode = true;
    }

    // Back returns to level 0 with a full redraw. mainIndex keeps its old row because it is
    // static.
    if (scoreIndex == 2) {
      menuLevel = 0;
      this.initPending = true;
    }

    // Cleared here as well as in clearKeys.
    scoreFire = false;
  }

  private void moveScoreUp(Graphics g) {
    scoreIndex = scoreIndex > -2 ? scoreIndex - 1 : 2;
    drawSelector(scoreIndex, g);
  }

  public final void keyReleased(int keyCode) {
    // Compared as Canvas game actions. At level 2, LEFT and RIGHT are explicitly ignored.
    keyCode = GameContext.canvas.getGameAction(keyCode);
    prevMainIndex = mainIndex;
    prevSubIndex = subIndex;
    prevScoreIndex = scoreIndex;

    switch (menuLevel) {
    case 0:
      switch (keyCode) {
      case Canvas.FIRE:
        mainFire = true;
        break;
      case Canvas.UP:
        mainUp = true;
        break;
      case Canvas.DOWN:
        mainDown = true;
      }

      break;
    case 1:
      switch (keyCode) {
      case Canvas.FIRE:
        subFire = true;
        break;
      case Canvas.UP:
        subUp = true;
        break;
      case Canvas.DOWN:
        subDown = true;
      }

      break;
    case 2:
      switch (keyCode) {
      case Canvas.RIGHT:
        break;
      case Canvas.UP:
        scoreUp = true;
        break;
      case Canvas.LEFT:
        break;
      case Canvas.DOWN:
        scoreDown = true;
        break;
      case Canvas.FIRE:
        scoreFire = true;
      }

      break;
    }
  }

  private void moveMainDown(Graphics g) {
    // Wraps from 3 to -2 across the six main rows.
    mainIndex = mainIndex < 3 ? mainIndex + 1 : -2;
    drawSelector(mainIndex, g);
  }

  private void activateMain() {
    // Continue only leaves the menu if loadGame found a saved game. In that case
    // tetrisScreen.initPending is set false and resumePending is set instead.
    if (mainIndex == -2) {
      TetrisScreen.loadGame();

      if (TetrisScreen.hasSavedGame) {
        MainCanvas.currentScreen = GameContext.tetrisScreen;
        TetrisScreen.resumePending = true;
        GameContext.tetrisScreen.initPending = false;
        TetrisScreen.levelUpPending = false;
      }
    }

    // New game stays on this screen and shows level 1 through a full redraw.
    if (mainIndex == -1) {
      menuLevel = 1;
      this.initPending = true;
    }

    // Opens the options screen with screenMode 0 and a full repaint.
    if (mainIndex == 0) {
      MainCanvas.currentScreen = MainCanvas.optionsScreen;
      MainCanvas.optionsScreen.initPending = true;
      OptionsScreen.screenMode = 0;
    }

    if (mainIndex == 1) {
      // High score shows level 2, the mode list for the score screen.
      menuLevel = 2;
      this.initPending = true;
    }

    if (mainIndex == 2)
    {
      MainCanvas.currentScreen = MainCanvas.creditsScreen;
      MainCanvas.creditsScreen.initPending = true;
    }

    if (mainIndex == 3) {
      exitGame();
    }

    // Cleared here as well as in clearKeys.
    mainFire = false;
  }

  private void moveMainUp(Graphics g) {
    mainIndex = mainIndex > -2 ? mainIndex - 1 : 3;
    drawSelector(mainIndex, g);
  }

  private void moveSubDown(Graphics g) {
    subIndex = subIndex < 2 ? subIndex + 1 : -2;
    drawSelector(subIndex, g);
  }

  private void activateSub() {
    // Row 2 returns to the main menu. Every other row sets one mode flag and restarts the game on
    // tetrisScreen.
    if (subIndex == 2) {
      menuLevel = 0;
      this.initPending = true;
    }

    if (subIndex == 1) {
      MainCanvas.currentScreen = GameContext.tetrisScreen;
      TetrisScreen.classicMode = true;
      TetrisScreen.restartGame();
    }

    if (subIndex == 0) {
      MainCanvas.currentScreen = GameContext.tetrisScreen;
      TetrisScreen.hurdleMode = true;
      TetrisScreen.restartGame();
    }

    if (subIndex == -1) {
      MainCanvas.currentScreen = GameContext.tetrisScreen;
      TetrisScreen.timeAttackMode = true;
      TetrisScreen.restartGame();
    }

    if (subIndex == -2) {
      MainCanvas.currentScreen = GameContext.tetrisScreen;
      TetrisScreen.destroyMode = true;
      TetrisScreen.restartGame();
    }

    subFire = false;
  }

  private void moveSubUp(Graphics g) {
    subIndex = subIndex > -2 ? subIndex - 1 : 2;
    drawSelector(subIndex, g);
  }
  
  // Touch rows lie between x 70 and 145, 20 px apart starting at y 150.
  public final void pointerReleased(int x, int y)
  {
    switch (menuLevel) {
    case 0:
      // Each row is tested in its own if with strict bounds, so y 169 or 170, x 70 or x 145 match
      // no row. For example, y 215 inside the x range selects index 1.
      if ((x > 70) && (x < 145) && (y > 150) && (y < 169)) {
        prevMainIndex = mainIndex;
        mainIndex = -2;
        this.mainTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 170) && (y < 189)) {
        prevMainIndex = mainIndex;
        mainIndex = -1;
        this.mainTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 190) && (y < 209)) {
        prevMainIndex = mainIndex;
        mainIndex = 0;
        this.mainTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 210) && (y < 229)) {
        prevMainIndex = mainIndex;
        mainIndex = 1;
        this.mainTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 230) && (y < 249)) {
        prevMainIndex = mainIndex;
        mainIndex = 2;
        this.mainTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 250) && (y < 269)) {
        prevMainIndex = mainIndex;
        mainIndex = 3;
        this.mainTouched = true;
      }
      break;
    case 1:
      // Levels 1 and 2 have five rows, so the band from y 250 to 269 matches nothing here.
      if ((x > 70) && (x < 145) && (y > 150) && (y < 169)) {
        prevSubIndex = subIndex;
        subIndex = -2;
        this.subTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 170) && (y < 189)) {
        prevSubIndex = subIndex;
        subIndex = -1;
        this.subTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 190) && (y < 209)) {
        prevSubIndex = subIndex;
        subIndex = 0;
        this.subTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 210) && (y < 229)) {
        prevSubIndex = subIndex;
        subIndex = 1;
        this.subTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 230) && (y < 249)) {
        prevSubIndex = subIndex;
        subIndex = 2;
        this.subTouched = true;
      }
      break;
    case 2:
      if ((x > 70) && (x < 145) && (y > 150) && (y < 169)) {
        prevScoreIndex = scoreIndex;
        scoreIndex = -2;
        this.scoreTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 170) && (y < 189)) {
        prevScoreIndex = scoreIndex;
        scoreIndex = -1;
        this.scoreTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 190) && (y < 209)) {
        prevScoreIndex = scoreIndex;
        scoreIndex = 0;
        this.scoreTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 210) && (y < 229)) {
        prevScoreIndex = scoreIndex;
        scoreIndex = 1;
        this.scoreTouched = true;
      }

      if ((x > 70) && (x < 145) && (y > 230) && (y < 249)) {
        prevScoreIndex = scoreIndex;
        scoreIndex = 2;
        this.scoreTouched = true;
      }
    }
  }

  public final void pointerPressed(int x, int y)
  {
    switch (menuLevel) {
    case 0:
      // A press inside any row only sets the fire flag; the index is chosen on release.
      if (((x > 70) && (x < 145) && (y > 150) && (y < 169)) || ((x > 70) && (x < 145) && (y > 170) && (y < 189)) || ((x > 70) && (x < 145) && (y > 190) && (y < 209)) || ((x > 70) && (x < 145) && (y > 210) && (y < 229)) || ((x > 70) && (x < 145) && (y > 230) && (y < 249)) || ((x > 70) && (x < 145) && (y > 250) && (y < 269)))
      {
        this.mainReleased = true;
      }
      break;
    case 1:
      if (((x > 70) && (x < 145) && (y > 150) && (y < 169)) || ((x > 70) && (x < 145) && (y > 170) && (y < 189)) || ((x > 70) && (x < 145) && (y > 190) && (y < 209)) || ((x > 70) && (x < 145) && (y > 210) && (y < 229)) || ((x > 70) && (x < 145) && (y > 230) && (y < 249)))
      {
        this.subReleased = true;
      }
      break;
    case 2:
      if (((x > 70) && (x < 145) && (y > 150) && (y < 169)) || ((x > 70) && (x < 145) && (y > 170) && (y < 189)) || ((x > 70) && (x < 145) && (y > 190) && (y < 209)) || ((x > 70) && (x < 145) && (y > 210) && (y < 229)) || ((x > 70) && (x < 145) && (y > 230) && (y < 249)))
      {
        this.scoreReleased = true;
      }
      break;
    }
  }

  /**
   * Clears the flags of all three levels, not just the current one.
   */
  private static void clearKeys() {
    mainDown = false;
    mainUp = false;
    mainFire = false;
    subDown = false;
    subUp = false;
    subFire = false;
    scoreDown = false;
    scoreUp = false;
    scoreFire = false;
  }
}
