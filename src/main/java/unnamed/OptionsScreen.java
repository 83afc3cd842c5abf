/*
 * Settings menu with five rows numbered -2 to 2: sound, vibration, speed, language and
 * back/return. screenMode picks the layout. Mode 0 draws over the main menu's panel with its
 * selector image and a medium font; any other value draws a black bordered panel and shows the
 * chosen row in the large font. Key and pointer callbacks only record a selection or set pending
 * flags, and paint, allowed at most once every 20 ms, applies them through processKeys and
 * processPointer. The settings are public statics, and some take effect at once: speed sets
 * TetrisScreen.minInterval and the sound toggle starts or stops the background player.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends Screen implements GameConstants, MenuStrings {
    /**
     * Highlighted row, from -2 (sound) to 2 (back), starting at -1, the vibration row. Row
     * positions derive from it, e.g. y = 110 + yOffset + selection * 20.
     */
    private static int selection = -1;
    /**
     * Set by the input callbacks; each is consumed and cleared by the next paint that passes the
     * 20 ms check.
     */
    private static boolean downPending = false;
    private static boolean upPending = false;
    private static boolean firePending = false;
    /**
     * Settings shared with the rest of the game. language is 0 or 1 and indexes every label array
     * here, and speedLevel cycles 1 to 3. screenMode 0 is the layout that returns to the main
     * menu; any other value is the one that returns to the game.
     */
    public static boolean soundOn = true;
    public static boolean vibrateOn = true;
    public static int language = 0;
    public static int speedLevel = 1;
    public static int screenMode = 0;
    /**
     * Label for the last row when screenMode is 1, indexed by language.
     */
    public static final String[] returnLabels = new String[] {
        "quay về game",
        "return game"
    };
    /**
     * Vertical shift for every row. paint sets it to 10 on initialisation, which lines the rows up
     * with the selector image drawn from the fixed base of 120: row y = 110 + 10 + item * 20.
     */
    public int yOffset = 0;
    /**
     * Time of the last paint that did any work, used by the 20 ms throttle.
     */
    public long lastFrameTime;
    /**
     * pointerHit means a touch-down landed on a row and changed selection; pointerUpHit means a
     * touch-up landed on any row and should activate it. processPointer clears both.
     */
    public boolean pointerHit = false;
    public boolean pointerUpHit = false;

    /**
     * MainCanvas forwards its keyPressed here with the raw key code, so this runs on key press
     * despite the name. Only UP, DOWN and FIRE are handled; all other keys are ignored.
     */
    public final void keyReleased(int keyCode) {
        switch (GameContext.canvas.getGameAction(keyCode)) {
            case Canvas.UP:
                upPending = true;
                return;
            case Canvas.FIRE:
                firePending = true;
                return;
            case Canvas.DOWN:
                downPending = true;
                return;
            default:
                return;
        }
    }

    /**
     * Redraws every row for layout 0 at x 96, one pixel above the base y, and drawSelected then
     * draws the highlighted row again two pixels higher. A speedLevel or screenMode outside the
     * handled values leaves that row blank.
     */
    private void drawLabels(Graphics g) {
        if (soundOn) {
            ResourceLoader.mediumFont.drawString(MenuStrings.SOUND_ON_TEXT[language], 96, 110 + yOffset - 40 - 1, 1, g);
        } else {
            ResourceLoader.mediumFont.drawString(MenuStrings.SOUND_OFF_TEXT[language], 96, 110 + yOffset - 40 - 1, 1, g);
        }
        if (vibrateOn) {
            ResourceLoader.mediumFont.drawString(MenuStrings.VIBRATION_ON_TEXT[language], 96, 110 + yOffset - 20 - 1, 1, g);
        } else {
            ResourceLoader.mediumFont.drawString(MenuStrings.VIBRATION_OFF_TEXT[language], 96, 110 + yOffset - 20 - 1, 1, g);
        }
        switch (speedLevel) {
            case 1:
                ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_1_TEXT[language], 96, 110 + yOffset + 0 - 1, 1, g);
                break;
            case 2:
                ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_2_TEXT[language], 96, 110 + yOffset + 0 - 1, 1, g);
                break;
            case 3:
                ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_3_TEXT[language], 96, 110 + yOffset + 0 - 1, 1, g);
                break;
        }
        if (language == 0) {
            ResourceLoader.mediumFont.drawString("english", 96, 110 + yOffset + 20 - 1, 1, g);
        } else {
            ResourceLoader.mediumFont.drawString("tiếng việt", 96, 110 + yOffset + 20 - 1, 1, g);
        }
        switch (screenMode) {
            case 0:
                ResourceLoader.mediumFont.drawString(MenuStrings.BACK_TEXT[language], 96, 110 + yOffset + 40 - 1, 1, g);
                return;
            case 1:
                ResourceLoader.mediumFont.drawString(returnLabels[language], 96, 110 + yOffset + 40 - 1, 1, g);
                return;
            default:
                return;
        }
    }

    /**
     * Draws the rows for layout 1 at x 88, skipping the row whose number equals selected so
     * drawFocused can draw it in the large font. Any value outside -2 to 2 draws all five rows.
     */
    private void drawItemsExcept(Graphics g, int selected) {
        if (-2 != selected) {
            if (soundOn) {
                ResourceLoader.mediumFont.drawString(MenuStrings.SOUND_ON_TEXT[language], 88, 110 + yOffset - 40, 2, g);
            } else {
                ResourceLoader.mediumFont.drawString(MenuStrings.SOUND_OFF_TEXT[language], 88, 110 + yOffset - 40, 2, g);
            }
        }
        if (-1 != selected) {
            if (vibrateOn) {
                ResourceLoader.mediumFont.drawString(MenuStrings.VIBRATION_ON_TEXT[language], 88, 110 + yOffset - 20, 2, g);
            } else {
                ResourceLoader.mediumFont.drawString(MenuStrings.VIBRATION_OFF_TEXT[language], 88, 110 + yOffset - 20, 2, g);
            }
        }
        if (0 != selected) {
            switch (speedLevel) {
                case 1:
                    ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_1_TEXT[language], 88, 110 + yOffset + 0, 2, g);
                    break;
                case 2:
                    ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_2_TEXT[language], 88, 110 + yOffset + 0, 2, g);
                    break;
                case 3:
                    ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_3_TEXT[language], 88, 110 + yOffset + 0, 2, g);
                    break;
            }
        }
        if (1 != selected) {
            if (language == 0) {
                ResourceLoader.mediumFont.drawString("english", 88, 110 + yOffset + 20, 2, g);
            } else {
                ResourceLoader.mediumFont.drawString("tiếng việt", 88, 110 + yOffset + 20, 2, g);
            }
        }
        if (2 != selected) {
            switch (screenMode) {
                case 0:
                    ResourceLoader.mediumFont.drawString(MenuStrings.BACK_TEXT[language], 88, 110 + yOffset + 40, 2, g);
                    return;
                case 1:
                    ResourceLoader.mediumFont.drawString(returnLabels[language], 88, 110 + yOffset + 40, 2, g);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Moves the highlight up one row, wrapping from -2 to 2, redraws the whole menu in the current
     * layout and consumes the up press.
     */
    private void moveUp(Graphics g) {
        selection = selection > -2 ? selection - 1 : 2;
        if (screenMode == 0) {
            drawSelected(selection, g);
        } else {
            drawFocused(selection, g);
        }
        upPending = false;
    }

    /**
     * Moves the highlight down, wrapping from 2 back to -2, so selection 2 becomes the sound row.
     */
    private void moveDown(Graphics g) {
        selection = selection < 2 ? selection + 1 : -2;
        if (screenMode == 0) {
            drawSelected(selection, g);
        } else {
            drawFocused(selection, g);
        }
        downPending = false;
    }

    /**
     * Applies FIRE to the highlighted row: changes its setting, redraws only that row's label in
     * the highlight style, then clears firePending.
     */
    private void activateItem(Graphics g) {
        int anchor;
        BitmapFont font;
        int xOffset;
        // In layout 1 the panel and the other rows are repainted first, so the old large-font
        // label is erased before the new one is drawn.
        if (screenMode == 1) {
            drawPanel(g);
            drawItemsExcept(g, selection);
        }
        if (screenMode == 0) {
            // xOffset makes the shared x expression 88 + xOffset - 7 land on each layout's column:
            // 96 for layout 0 and 88 for layout 1.
            xOffset = 15;
            anchor = 1;
            font = ResourceLoader.mediumFont;
            // Layout 0 redraws only the selector image, at the same y drawSelected uses, e.g. row
            // 0 at 120 - 4 = 116.
            g.drawImage(MainMenuScreen.selectorImage, 0, 120 + selection * 20 - 4, 20);
        } else {
            xOffset = 7;
            anchor = 2;
            font = ResourceLoader.largeFont;
        }
        switch (selection) {
            case -2:
                soundOn = !soundOn;
                // Any exception from the player is caught and logged, including one from a player
                // left null when creation failed in MainCanvas; soundOn has already flipped either
                // way.
                try {
                    if (soundOn) {
                        font.drawString(MenuStrings.SOUND_ON_TEXT[language], 88 + xOffset - 7, 110 + yOffset - 40 - 3, anchor, g);
                        MainCanvas.bgmPlayer.start();
                    } else {
                        font.drawString(MenuStrings.SOUND_OFF_TEXT[language], 88 + xOffset - 7, 110 + yOffset - 40 - 3, anchor, g);
                        MainCanvas.bgmPlayer.stop();
                    }
                } catch (Exception e) {
                    System.out.println("LOIIIIIIIIIII SOUNDDDDDDDDDDDD");
                }
                break;
            case -1:
                vibrateOn = !vibrateOn;
                if (vibrateOn) {
                    font.drawString(MenuStrings.VIBRATION_ON_TEXT[language], 88 + xOffset - 7, 110 + yOffset - 20 - 3, anchor, g);
                    // Vibrates for 300 ms as feedback when vibration is switched on.
                    GameContext.midlet.display.vibrate(300);
                } else {
                    font.drawString(MenuStrings.VIBRATION_OFF_TEXT[language], 88 + xOffset - 7, 110 + yOffset - 20 - 3, anchor, g);
                }
                break;
            case 0:
                // Cycles 1, 2, 3, then back to 1.
                speedLevel = speedLevel < 3 ? speedLevel + 1 : 1;
                switch (speedLevel) {
                    case 1:
                        font.drawString(MenuStrings.SPEED_1_TEXT[language], 88 + xOffset - 7, 110 + yOffset + 0 - 3, anchor, g);
                        break;
                    case 2:
                        font.drawString(MenuStrings.SPEED_2_TEXT[language], 88 + xOffset - 7, 110 + yOffset + 0 - 3, anchor, g);
                        break;
                    case 3:
                        font.drawString(MenuStrings.SPEED_3_TEXT[language], 88 + xOffset - 7, 110 + yOffset + 0 - 3, anchor, g);
                        break;
                }
                // Maps speed to TetrisScreen's interval: 1 gives 90, 2 gives 70 and 3 gives 50.
                TetrisScreen.minInterval = 90L - (speedLevel - 1) * 20;
                break;
            case 1:
                // Flips between 0 and 1. Every label changes with the language, so initPending
                // makes the next paint redraw all rows.
                language = 1 - language;
                initPending = true;
                if (language == 0) {
                    font.drawString("english", 88 + xOffset - 7, 110 + yOffset + 20 - 3, anchor, g);
                } else {
                    font.drawString("tiếng việt", 88 + xOffset - 7, 110 + yOffset + 20 - 3, anchor, g);
                }
                break;
            case 2:
                // Mode 0 returns to the main menu and makes it reinitialise. Otherwise control
                // goes to GameContext.tetrisScreen and TetrisScreen redraws everything.
                if (screenMode == 0) {
                    MainCanvas.currentScreen = MainCanvas.mainMenuScreen;
                    MainCanvas.mainMenuScreen.initPending = true;
                } else {
                    MainCanvas.currentScreen = GameContext.tetrisScreen;
                    TetrisScreen.redrawAll = true;
                }
                break;
        }
        firePending = false;
    }

    /**
     * Order matters: a down and an up pending in the same frame cancel out (row 0 goes to 1 and
     * back to 0), and FIRE then acts on the row left after both moves.
     */
    private void processKeys(Graphics g) {
        if (downPending) {
            moveDown(g);
        }
        if (upPending) {
            moveUp(g);
        }
        if (firePending) {
            activateItem(g);
        }
    }

    /**
     * Redraws the menu for a row chosen by touch-down. A touch-up only becomes firePending, and
     * processKeys has already run for this frame, so the activation happens on the next paint, at
     * least 20 ms later.
     */
    private void processPointer(Graphics g) {
        if (pointerHit) {
            if (screenMode == 0) {
                drawSelected(selection, g);
            } else {
                drawFocused(selection, g);
            }
        }
        if (pointerUpHit) {
            firePending = true;
        }
        pointerHit = false;
        pointerUpHit = false;
    }

    /**
     * Full redraw for layout 0: background panel image, all labels, the selector image beside the
     * row, then that row again two pixels higher than the rest.
     */
    private void drawSelected(int item, Graphics g) {
        g.drawImage(MainMenuScreen.menuPanel, 0, 70, 20);
        drawLabels(g);
        g.drawImage(MainMenuScreen.selectorImage, 0, 120 + item * 20 - 4, 20);
        switch (item) {
            case -2:
                if (soundOn) {
                    ResourceLoader.mediumFont.drawString(MenuStrings.SOUND_ON_TEXT[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                } else {
                    ResourceLoader.mediumFont.drawString(MenuStrings.SOUND_OFF_TEXT[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                }
                break;
            case -1:
                if (vibrateOn) {
                    ResourceLoader.mediumFont.drawString(MenuStrings.VIBRATION_ON_TEXT[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                } else {
                    ResourceLoader.mediumFont.drawString(MenuStrings.VIBRATION_OFF_TEXT[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                }
                break;
            case 0:
                switch (speedLevel) {
                    case 1:
                        ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_1_TEXT[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                        break;
                    case 2:
                        ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_2_TEXT[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                        break;
                    case 3:
                        ResourceLoader.mediumFont.drawString(MenuStrings.SPEED_3_TEXT[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                        break;
                }
                break;
            case 1:
                if (language == 0) {
                    ResourceLoader.mediumFont.drawString("english", 96, 110 + yOffset + item * 20 - 3, 1, g);
                } else {
                    ResourceLoader.mediumFont.drawString("tiếng việt", 96, 110 + yOffset + item * 20 - 3, 1, g);
                }
                break;
            case 2:
                switch (screenMode) {
                    case 0:
                        ResourceLoader.mediumFont.drawString(MenuStrings.BACK_TEXT[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                        return;
                    case 1:
                        ResourceLoader.mediumFont.drawString(returnLabels[language], 96, 110 + yOffset + item * 20 - 3, 1, g);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Full redraw for layout 1: panel, the other rows in the medium font, then the chosen row in
     * the large font at y = 110 + yOffset + item * 20 - 3.
     */
    private void drawFocused(int item, Graphics g) {
        drawPanel(g);
        drawItemsExcept(g, item);
        switch (item) {
            case -2:
                if (soundOn) {
                    ResourceLoader.largeFont.drawString(MenuStrings.SOUND_ON_TEXT[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                } else {
                    ResourceLoader.largeFont.drawString(MenuStrings.SOUND_OFF_TEXT[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                }
                break;
            case -1:
                if (vibrateOn) {
                    ResourceLoader.largeFont.drawString(MenuStrings.VIBRATION_ON_TEXT[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                } else {
                    ResourceLoader.largeFont.drawString(MenuStrings.VIBRATION_OFF_TEXT[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                }
                break;
            case 0:
                switch (speedLevel) {
                    case 1:
                        ResourceLoader.largeFont.drawString(MenuStrings.SPEED_1_TEXT[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                        break;
                    case 2:
                        ResourceLoader.largeFont.drawString(MenuStrings.SPEED_2_TEXT[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                        break;
                    case 3:
                        ResourceLoader.largeFont.drawString(MenuStrings.SPEED_3_TEXT[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                        break;
                }
                break;
            case 1:
                if (language == 0) {
                    ResourceLoader.largeFont.drawString("english", 88, 110 + yOffset + item * 20 - 3, 2, g);
                } else {
                    ResourceLoader.largeFont.drawString("tiếng việt", 88, 110 + yOffset + item * 20 - 3, 2, g);
                }
                break;
            case 2:
                switch (screenMode) {
                    case 0:
                        ResourceLoader.largeFont.drawString(MenuStrings.BACK_TEXT[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                        return;
                    case 1:
                        ResourceLoader.largeFont.drawString(returnLabels[language], 88, 110 + yOffset + item * 20 - 3, 2, g);
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * A call within 20 ms of the last accepted one returns without drawing. Otherwise a pending
     * initialisation redraws the whole menu, and then queued keys and touches are applied; a frame
     * with nothing pending draws nothing.
     */
    public final void paint(Graphics g) {
        long currentTime = System.currentTimeMillis();
        if (currentTime < lastFrameTime + 20L) {
            return;
        }
        lastFrameTime = currentTime;
        if (initPending) {
            yOffset = 10;
            if (screenMode != 0) {
                drawPanel(g);
            }
            if (screenMode == 0) {
                drawSelected(selection, g);
            } else {
                drawFocused(selection, g);
            }
            initPending = false;
        }
        processKeys(g);
        processPointer(g);
    }

    /**
     * Black box with an outline behind the rows in layout 1. With yOffset 10 it spans y 74 to 180,
     * enclosing the first row at 77 and the last at 157.
     */
    private void drawPanel(Graphics g) {
        g.setColor(0);
        g.fillRect(8, 110 + yOffset - 46, 160, 106);
        g.setColor(255);
        g.drawRect(8, 110 + yOffset - 46, 160, 106);
    }

    /**
     * Runs on touch-down, because MainCanvas.pointerPressed forwards here. Rows have hit boxes
     * every 20 pixels. In layout 0, x must be 71 to 144, and y 191 to 208, for example, selects
     * row 0. Points between boxes, such as y 169 or 170, select nothing. Layout 1 shifts the boxes
     * 3 pixels up and widens them to x 66 to 174.
     */
    public final void pointerReleased(int px, int py) {
        if (screenMode == 0) {
            if (px > 70 && px < 145 && py > 150 && py < 169) {
                selection = -2;
                pointerHit = true;
            }
            if (px > 70 && px < 145 && py > 170 && py < 189) {
                selection = -1;
                pointerHit = true;
            }
            if (px > 70 && px < 145 && py > 190 && py < 209) {
                selection = 0;
                pointerHit = true;
            }
            if (px > 70 && px < 145 && py > 210 && py < 229) {
                selection = 1;
                pointerHit = true;
            }
            if (px > 70 && px < 145 && py > 230 && py < 249) {
                selection = 2;
                pointerHit = true;
            }
        } else {
            if (px > 65 && px < 175 && py > 147 && py < 166) {
                selection = -2;
                pointerHit = true;
            }
            if (px > 65 && px < 175 && py > 167 && py < 186) {
                selection = -1;
                pointerHit = true;
            }
            if (px > 65 && px < 175 && py > 187 && py < 206) {
                selection = 0;
                pointerHit = true;
            }
            if (px > 65 && px < 175 && py > 207 && py < 226) {
                selection = 1;
                pointerHit = true;
            }
            if (px > 65 && px < 175 && py > 227 && py < 246) {
                selection = 2;
                pointerHit = true;
            }
        }
    }

    /**
     * Runs on touch-up. It only checks that the release lies inside some row, not the one touched
     * down on. Pressing row 0 and lifting on row 2 therefore activates row 0, the selection set at
     * touch-down.
     */
    public final void pointerPressed(int px, int py) {
        if (screenMode == 0) {
            if ((px > 70 && px < 145 && py > 150 && py < 169)
                    || (px > 70 && px < 145 && py > 170 && py < 189)
                    || (px > 70 && px < 145 && py > 190 && py < 209)
                    || (px > 70 && px < 145 && py > 210 && py < 229)
                    || (px > 70 && px < 145 && py > 230 && py < 249)) {
                pointerUpHit = true;
            }
        } else {
            if ((px > 65 && px < 175 && py > 147 && py < 166)
                    || (px > 65 && px < 175 && py > 167 && py < 186)
                    || (px > 65 && px < 175 && py > 187 && py < 206)
                    || (px > 65 && px < 175 && py > 207 && py < 226)
                    || (px > 65 && px < 175 && py > 227 && py < 246)) {
                pointerUpHit = true;
            }
        }
    }
}
