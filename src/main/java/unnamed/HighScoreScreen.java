/*
 * Paints the high score table for whichever game modes TetrisScreen currently flags, with captions
 * in the language picked by OptionsScreen.language. FIRE or any touch returns to the main menu.
 * paint draws only while initPending is set and then clears it, so one request yields one frame.
 * Each mode flag is tested separately, and each helper draws a title, column headers and rows 1 to
 * 5 of that mode's name and score arrays.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen extends Screen implements ItemImageTable, MenuStrings
{
    private static void drawClassicScores(Graphics g)
    {
        ResourceLoader.mediumFont.drawString(CLASSIC_TEXT[OptionsScreen.language], 88, 45, 2, g);
        ResourceLoader.mediumFont.drawString(NAME_TEXT[OptionsScreen.language], 28, 80, 0, g);
        ResourceLoader.mediumFont.drawString(SCORE_TEXT[OptionsScreen.language], 148, 80, 1, g);

        // Entries 1 to 5 are drawn, so index 0 of each name and score array is never shown; row i
        // sits at y = 80 + 20*i, from 100 to 180.
        int i = 1;
        int offset = 80;
        while(i <= 5)
        {
            ResourceLoader.mediumFont.drawString(TetrisScreen.classicNames[i], 28, offset + i * 20, 0, g);
            ResourceLoader.mediumFont.drawString(TetrisScreen.classicScores[i], 148, offset + i * 20, 1, g);
            ++i;
        }
    }

    private static void drawDestroyScores(Graphics g)
    {
        ResourceLoader.mediumFont.drawString(DESTROY_TEXT[OptionsScreen.language], 88, 45, 2, g);
        ResourceLoader.mediumFont.drawString(NAME_TEXT[OptionsScreen.language], 28, 80, 0, g);
        ResourceLoader.mediumFont.drawString(SCORE_TEXT[OptionsScreen.language], 148, 80, 1, g);

        int i = 1;
        int offset = 80;
        while(i <= 5)
        {
            ResourceLoader.mediumFont.drawString(TetrisScreen.destroyNames[i], 28, offset + i * 20, 0, g);
            ResourceLoader.mediumFont.drawString(TetrisScreen.destroyScores[i], 148, offset + i * 20, 1, g);
            ++i;
        }
    }

    private static void drawCheckpointScores(Graphics g)
    {
        ResourceLoader.mediumFont.drawString(CHECKPOINT_TEXT[OptionsScreen.language], 88, 45, 2, g);
        ResourceLoader.mediumFont.drawString(NAME_TEXT[OptionsScreen.language], 28, 80, 0, g);
        ResourceLoader.mediumFont.drawString(SCORE_TEXT[OptionsScreen.language], 148, 80, 1, g);

        int i = 1;
        int offset = 80;
        while(i <= 5)
        {
            ResourceLoader.mediumFont.drawString(TetrisScreen.hurdleNames[i], 28, offset + i * 20, 0, g);
            ResourceLoader.mediumFont.drawString(TetrisScreen.hurdleScores[i], 148, offset + i * 20, 1, g);
            ++i;
        }
    }

    private static void drawTopSpeedScores(Graphics g)
    {
        ResourceLoader.mediumFont.drawString(TOP_SPEED_TEXT[OptionsScreen.language], 88, 45, 2, g);
        // This table has a third column, so headers and rows start 10 pixels lower than in the
        // other modes.
        ResourceLoader.mediumFont.drawString("Top", 8, 90, 0, g);
        ResourceLoader.mediumFont.drawString(NAME_TEXT[OptionsScreen.language], 78, 90, 0, g);
        ResourceLoader.mediumFont.drawString(TIME_TEXT[OptionsScreen.language], 173, 90, 1, g);

        int i = 1;
        int offset = 90;
        while(i <= 5)
        {
            // Labels use levelScores[i - 1] while names and times use index i, so the first row
            // pairs levelScores[0] with timeAttackNames[1]; rows run from y = 110 to 190.
            ResourceLoader.mediumFont.drawString(new StringBuffer("top").append(TetrisScreen.levelScores[i - 1]).toString(), 8, offset + i * 20, 0, g);
            ResourceLoader.mediumFont.drawString(TetrisScreen.timeAttackNames[i], 78, offset + i * 20, 0, g);
            ResourceLoader.mediumFont.drawString(TetrisScreen.timeAttackTimes[i], 173, offset + i * 20, 1, g);
            ++i;
        }
    }

    public final void paint(Graphics g)
    {
        // Skips repainting until something sets initPending again.
        if(!initPending) 
        {
            return;
        }
        MainCanvas.fillBackground(g);
        ResourceLoader.largeFont.drawString(MenuStrings.HIGH_SCORE_TEXT[OptionsScreen.language], 88, 20, 2, g);

        if(TetrisScreen.classicMode)
        {
            drawClassicScores(g);
        }
        if(TetrisScreen.destroyMode)
        {
            drawDestroyScores(g);
        }
        if(TetrisScreen.hurdleMode)
        {
            drawCheckpointScores(g);
        }
        if(TetrisScreen.timeAttackMode)
        {
            drawTopSpeedScores(g);
        }

        initPending = false;
    }

    private static void resetToMenu()
    {
        // Flags the main menu's initPending so it draws its next frame, then runs
        // TetrisScreen.clearModes.
        MainCanvas.currentScreen = MainCanvas.mainMenuScreen;
        MainCanvas.mainMenuScreen.initPending = true;
        TetrisScreen.clearModes();
    }

    public final void keyReleased(int keyCode)
    {
        // Only the FIRE game action leaves this screen; other keys are ignored.
        switch(GameContext.canvas.getGameAction(keyCode))
        {
            default:
                break;
            case Canvas.FIRE:
                resetToMenu();
                break;
        }
    }

    public final void pointerPressed(int x, int y)
    {
        // Any touch, wherever it lands, returns to the menu.
        resetToMenu();
    }
}
