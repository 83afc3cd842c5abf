/*
 * Runs one falling-block game screen for several modes, with the board held in static arrays. Each
 * paint call first handles pending setup, resume, full-redraw and level-up flags, then either
 * animates rows being cleared or applies latched input, spawns a piece or moves it one step under
 * gravity. A landing goes from stepPiece through placePiece and handleLanding to the full-row
 * search, and a non-zero count starts animateClearing; its last step removes the rows, moves the
 * target and power-row markers, and calls finishRowClear for score, multipliers, level-up and
 * time-attack goals. Key and pointer handlers only set latch flags that the next paint consumes.
 * Messages appear by handing MainCanvas.currentScreen to the shared messageBox, and saveGame and
 * loadGame copy the board and counters to and from the "LastPlay" record store.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Almost every field is static, so game state outlives any one instance and is reached by the
 * static save, load and restart methods. restartGame reaches the instance only through
 * GameContext.tetrisScreen, which the constructor sets.
 */
public final class TetrisScreen extends Screen implements ItemImageTable, ShapeTable, MenuStrings
{

    /**
     * Single message screen shared by the whole game. A caller calls start with a text, sets
     * initPending and makes it MainCanvas.currentScreen to show the text.
     */
    public static TeacherScroll messageBox = new TeacherScroll();
    /**
     * When set, the next paint redraws the whole screen through drawAll and then clears the flag.
     */
    public static boolean redrawAll = false;
    /**
     * One flag per special piece type 0..5. showTip shows each tip once and clears its flag, and
     * resetState sets all of them again.
     */
    public static boolean[] tipPending =
    {
        true, true, true, true, true, true, true, true
    };
    /**
     * Shortest gap in milliseconds between two repeats of the same move. moveDown, fastDrop,
     * moveLeft and moveRight each keep their own timestamp for it.
     */
    public static long minInterval = 70L;
    /**
     * Gravity period in milliseconds, starting at 1500. nextLevel takes 15 off per level and goes
     * back to 1500 once the value is below 150, so 150 becomes 135 and 135 becomes 1500.
     */
    public static long dropInterval = 1500L;
    public static int level = 0;
    /**
     * Number of regular piece types drawn from, starting at 7. nextLevel raises or lowers it by
     * the state of the two targets.
     */
    public static int regularTypeCount = 7;
    /**
     * Board row of the last block added by stackBlockAtTop; checkLandedRow tests only this row.
     */
    public static int landedRow = 0;
    /**
     * Cell codes on a 30 by 30 grid: -1 outside the play area, 0 empty, 1 block, 2 target, 3
     * second target. The play area is rows 4..21 and columns 4..14, so piece coordinates get 4
     * added to index it. The ring of -1 lets row scans treat row 22 as a floor and never count
     * rows past 21 as full.
     */
    public static int board[][];
    /**
     * Image index per cell passed to BlockRenderer, with -1 for none. It only matters where board
     * is non-zero, because every cell whose board code is 0 is drawn by drawEmptyCell whatever
     * colour it holds.
     */
    public static int boardColors[][];
    /**
     * When true, the next paint that is not clearing rows spawns a piece; blockSpawn and
     * allowSpawn flip it.
     */
    public static boolean spawnPending = true;
    /**
     * Smallest board row holding a block, or 100 when the play area is empty. removeRow and
     * drawRowsFrom use it to skip the empty rows above the stack.
     */
    private static int highestRow;
    /**
     * Product of the multipliers of all running power slots. finishRowClear multiplies it by the
     * slot number and updatePowers divides it back on expiry, so slots 2 and 3 running give 6, and
     * 3 once slot 2 ends.
     */
    public static int scoreMultiplier = 1;
    public static int score = 0;
    public static int clearedRows = 0;
    /**
     * Start time and milliseconds left of the 30-second power in each slot; the loops here index
     * them by slot 2..4.
     */
    public static long powerStart[] = new long[5];
    public static long powerRemaining[] = new long[5];
    /**
     * Game modes. loadGame and clearModes clear all four, and loadGame then sets at most one from
     * the saved mode digit.
     */
    public static boolean classicMode = false;
    public static boolean destroyMode = false;
    public static boolean timeAttackMode = false;
    public static boolean hurdleMode = false;
    /**
     * Input latches set by keyReleased and pointerReleased and consumed on each paint by
     * updateKeyRepeats. Down, left and right stay set until keyPressed, pointerPressed or
     * nextLevel clears them.
     */
    private static boolean downHeld = false;
    private static boolean firePending = false;
    private static boolean leftHeld = false;
    private static boolean rightHeld = false;
    private static boolean upHeld = false;
    /**
     * Time of the last accepted move of each kind, compared with minInterval.
     */
    public static long lastDownMove;
    public static long lastLeftMove;
    public static long lastRightMove;
    public static long lastFastDrop;
    /**
     * Time of the last gravity step or spawn. fastDrop moves it back by dropInterval so the
     * gravity check in paint passes at once.
     */
    public static long lastTickTime;
    /**
     * Wall-clock time the timed modes count from; loadGame back-dates it by the saved seconds.
     */
    public static long startTime;
    /**
     * Last time updateTimer redrew the clock; the timer runs at most once per 1000 ms.
     */
    public static long lastTimerUpdate;
    /**
     * Whole seconds since startTime, recomputed on each timer update.
     */
    public static long elapsedSeconds;
    /**
     * Seconds shown on screen and used for the goals. It rises by one per timer update, and only
     * while it differs from elapsedSeconds, so the shown time moves in single steps.
     */
    public static long displaySeconds;
    /**
     * Set by finishRowClear; the next paint calls nextLevel and clears it.
     */
    public static boolean levelUpPending = false;
    /**
     * Whether fillGarbageRows also places a second target; nextLevel switches it.
     */
    public static boolean secondTargetEnabled = false;
    /**
     * Board row and column of the target. targetRow becomes -1 once a cleared row takes the target
     * with it.
     */
    public static int targetRow = 0;
    public static int targetCol = 0;
    /**
     * Same for the second target, which uses -1 the same way and row 0 when fillGarbageRows placed
     * none.
     */
    public static int secondTargetRow = 0;
    public static int secondTargetCol = 0;
    /**
     * Board row of the power block for slots 2..4, filled by handleLanding from piece types 3..5
     * at index type - 1. -2 means none, and -1 means its row was just cleared, which
     * finishRowClear turns into a running power.
     */
    public static int powerRows[] =
    {
        -2, -2, -2, -2, -2, -2
    };
    /**
     * Indexed by piece type 3..5. It is set when spawnSpecialPiece deals that power piece and
     * cleared by updatePowers when the matching slot, one lower, expires.
     */
    public static boolean powerUsed[] = new boolean[9];
    public static boolean penaltyPending = false;
    /**
     * Score goals of the time-attack levels, indexed by timedLevel.
     */
    public static int levelScores[] =
    {
        100, 500, 1000, 5000, 10000
    };
    /**
     * Seconds taken to reach each time-attack goal, written by finishRowClear at index timedLevel.
     */
    public static long levelTimes[] = new long[6];
    /**
     * Per record slot 1..5, set by updateRank when the matching level time beats the stored
     * record.
     */
    public static boolean newLevelRecord[] = new boolean[6];
    /**
     * Minimum score in hurdle mode at the end of each 300-second period. Index 0 applies at 300 s
     * and index 1 at 600 s.
     */
    public static int levelRequirements[] =
    {
        30, 70, 120, 180, 250, 330, 420, 520, 630, 750,
        880, 1020, 1170, 1320, 1480
    };
    /**
     * Index of the next time-attack goal in levelScores, equal to the number of goals reached.
     */
    public static int timedLevel = 0;
    /**
     * Set when the game ends, either by a spawn that does not fit or by a missed hurdle goal;
     * resetState clears it.
     */
    public static boolean gameOver = false;
    /**
     * Name tables of the rankings per mode, one string per slot.
     */
    public static String destroyNames[] =
    {
        "", "", "", "", "", ""
    };
    public static String classicNames[] =
    {
        "", "", "", "", "", ""
    };
    public static String timeAttackNames[] =
    {
        "", "", "", "", "", ""
    };
    public static String hurdleNames[] =
    {
        "", "", "", "", "", ""
    };
    /**
     * Stored scores and, for time attack, stored seconds, one decimal string per slot. updateRank
     * reads slots 1..5 in order and takes the first one beaten as the rank.
     */
    public static String destroyScores[] =
    {
        "", "", "", "", "", ""
    };
    public static String classicScores[] =
    {
        "", "", "", "", "", ""
    };
    public static String timeAttackTimes[] =
    {
        "", "", "", "", "", ""
    };
    public static String hurdleScores[] =
    {
        "", "", "", "", "", ""
    };
    /**
     * Destroy-mode combo counter. finishRowClear adds one for each clearing landing not made by
     * type 1, and updateClearing takes one off (not below 0) for each landing that clears nothing.
     * At 2, spawnNextPiece deals a special piece and resets it. So clear, clear gives 2 and a
     * special piece, while clear, miss, clear gives 1 and a regular piece.
     */
    public static int pieceCount = 0;
    /**
     * Rows found full by the last landing, in the order found. At most 4 are stored, since only
     * the piece's own rows are scanned.
     */
    public static int[] fullRows = new int[10];
    /**
     * Number of valid entries in fullRows.
     */
    public static int fullRowCount;
    /**
     * Whether the power of each slot 2..4 is running.
     */
    public static boolean[] powerActive = new boolean[5];
    /**
     * Last run of updatePowers, which refreshes at most every 500 ms.
     */
    public static long lastBlinkTime;
    /**
     * Last toggle of the destroy-mode target blink.
     */
    public static long lastFlashTime;
    /**
     * Rank computed by updateRank for the finished game.
     */
    public static int rankPosition;
    /**
     * Column 0..10 that the clearing animation erases next.
     */
    public static int clearStep = 0;
    /**
     * Last step of the clearing animation; steps come at most every 30 ms.
     */
    public static long lastClearStep;
    /**
     * When set, the next paint calls resumeScreen, which redraws, restarts music and spawns.
     */
    public static boolean resumePending = false;
    public static boolean screenStarted = false;
    /**
     * Set by loadGame when the record store held a saved game.
     */
    public static boolean hasSavedGame = false;
    /**
     * Alternates between 2000 and 100 ms, giving long visible and short hidden phases of the
     * target blink.
     */
    public static long flashInterval = 2000L;
    /**
     * True from the landing that completes rows until animateClearing removes them. In that time
     * paint skips input, spawning, gravity and the blink.
     */
    public static boolean clearingRows = false;
    /**
     * True until left or right has moved once for the current press; keyPressed sets it again.
     */
    public boolean firstRepeat;
    /**
     * Time of the last key event handled by keyReleased; later left and right repeats wait 250 ms
     * from it.
     */
    public long lastKeyTime;
    /**
     * Hole count at the last spawn, compared by updateHoleWarning. The start value of 100 makes
     * any first count show the height face.
     */
    private static int previousHoles = 100;

    /**
     * Builds both 30 by 30 grids with every cell -1, then opens the 18 by 11 play area as 0. It
     * also registers itself in GameContext.tetrisScreen so restartGame can reach it.
     */
    public TetrisScreen(int rows, int columns)
    {
        firstRepeat = true;
        GameContext.tetrisScreen = this;
        board = new int[30][30];
        boardColors = new int[30][30];
        for (int row = 0; row < 30; row++)
        {
            for (int col = 0; col < 30; col++)
            {
                board[row][col] = -1;
                boardColors[row][col] = -1;
            }

        }

        for (int row = 4; row < 22; row++)
        {
            for (int col = 4; col < 15; col++)
                board[row][col] = 0;

        }

        // No block yet, so highestRow starts past the bottom row.
        highestRow = 100;
    }

    /**
     * Paints every part of the screen from the current state. The background comes first because
     * it covers the whole screen, and the board, labels and icons are drawn over it.
     */
    private void drawAll(Graphics g)
    {
        drawBackground(g);
        // The whole play area from row 21 up to row 4, regardless of highestRow.
        drawRowsTo(21, g);
        drawScore(g);
        drawLevel(g);
        drawNextPiece(g);
        if (classicMode || destroyMode)
            drawLevelLabel(g);
        if (timeAttackMode || hurdleMode)
            drawTimeLabel(g);
        // Icons only for power slots that have time left.
        for (int i = 2; i <= 4; i++)
            if (powerRemaining[i] > 0L)
                drawPowerIcon(i, g);

        ResourceLoader.mediumFont.drawString("Menu", 13, 204, 0, g);
        if (destroyMode || classicMode)
        {
            // The blue 30-pixel gauge, then its red part of length clearedRows pixels. For
            // example, 12 rows fill x 15..27 of 15..45, so the bar is full at the 30 rows that
            // trigger a level.
            drawGaugeLine(g);
            drawGaugeBar(g, getClearedRows());
        }
    }

    /**
     * Deletes one board row by copying each row above it down by one, from the removed row up to
     * highestRow - 1, so the last copy pulls an already empty row into the old top. Reaching row 4
     * empties that row instead, since there is nothing above it to copy. For example, with
     * highestRow 15, removing row 20 copies rows 19..13 into 20..14. highestRow itself is not
     * changed here; animateClearing adjusts it afterwards.
     */
    private static void removeRow(int row)
    {
        for (int r = row; r >= highestRow - 1; r--)
        {
            if (r == 4)
            {
                for (int col = 4; col < 15; col++)
                {
                    board[r][col] = 0;
                    boardColors[r][col] = -1;
                }

                return;
            }
            for (int col = 4; col < 15; col++)
            {
                board[r][col] = board[r - 1][col];
                boardColors[r][col] = boardColors[r - 1][col];
            }

        }

    }

    /**
     * One gravity step: erases the piece's box, tries to move the piece down and redraws it. When
     * it cannot move, the piece is written into board, drawn in place and checked for full rows,
     * and a new spawn is requested. Returns whether the piece moved.
     */
    private boolean stepPiece(Graphics g)
    {
        boolean moved = true;
        drawBoard(g);
        if (!GameContext.piece.moveDown())
        {
            // The piece goes into board before handleLanding so the full-row scan sees its cells.
            placePiece();
            GameContext.piece.draw(g);
            handleLanding(g);
            moved = false;
            allowSpawn();
        }
        else
        {
            GameContext.piece.draw(g);
        }
        return moved;
    }

    /**
     * White square under the icon of power slot 2; clearPowerIcon uses it to wipe that icon.
     */
    private static void drawSlot1(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(11, 190, 10, 10);
    }

    /**
     * Same square for slot 3, at x 26.
     */
    private static void drawSlot2(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(26, 190, 10, 10);
    }

    /**
     * Same square for slot 4, at x 41.
     */
    private static void drawSlot3(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(41, 190, 10, 10);
    }

    private boolean drawEmptyCell(int row, int col, Graphics g)
    {
        // The cell is drawn at x = 58 + 10 col, y = 20 + 10 row, inside the 110 by 180 frame at
        // (57,19). For example, row 17, column 10 lands at (158,190).
        drawBevelBlock(58 + col * 10, 20 + row * 10, 10, 10, g);
        return true;
    }

    /**
     * Blanks the next-piece box inside its frame before drawNextPiece draws the new preview.
     */
    private static boolean drawPreviewBackground(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(9, 114, 42, 33);
        return true;
    }

    private void drawBoard(Graphics g)
    {
        // Repaints the piece's 4x4 box from board, so the falling piece is erased before it moves;
        // cells of -1 are skipped.
        for (int i = Tetromino.getPieceRow(); i < Tetromino.getPieceRow() + 4; i++)
        {
            // For example, a piece at row 2, column 3 covers board rows 6..9 and columns 7..10.
            for (int j = Tetromino.getPieceColumn(); j < Tetromino.getPieceColumn() + 4; j++)
                if (board[4 + i][4 + j] == 0)
                {
                    drawEmptyCell(i, j, g);
                }
                else if (board[4 + i][4 + j] == 1 || board[4 + i][4 + j] == 3 || board[4 + i][4 + j] == 2)
                {
                    // Blocks and both targets are drawn from their stored colour image.
                    BlockRenderer.drawItemAtGrid(boardColors[4 + i][4 + j], i, j, g);
                }

        }

    }

    /**
     * Draws one empty cell as a pale square with a grey right and bottom edge, so neighbouring
     * cells show a one-pixel grid line.
     */
    private static boolean drawBevelBlock(int x, int y, int width, int height, Graphics g)
    {
        g.setColor(0xffffdf);
        g.fillRect(x, y, width, height);
        g.setColor(0xdedede);
        g.drawLine((x + width) - 1, y, (x + width) - 1, (y + height) - 1);
        g.drawLine(x, (y + height) - 1, (x + width) - 1, (y + height) - 1);
        return true;
    }

    /**
     * White box above power icon 2 where its seconds are printed; drawPowerTimer2 clears it before
     * each new number.
     */
    private static void drawPowerBox1(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(9, 178, 14, 11);
    }

    /**
     * Same timer box for slot 3.
     */
    private static void drawPowerBox2(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(24, 178, 14, 11);
    }

    /**
     * Same timer box for slot 4.
     */
    private static void drawPowerBox3(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(39, 178, 14, 11);
    }

    /**
     * Clears the timer box of slot 2, 3 or 4; any other slot draws nothing.
     */
    private void drawPowerBackground(int slot, Graphics g)
    {
        switch (slot)
        {
        default:
            break;

        case 2:
            drawPowerBox1(g);
            break;

        case 3:
            drawPowerBox2(g);
            break;

        case 4:
            drawPowerBox3(g);
            break;
        }
    }

    /**
     * Same dispatch for the icon squares of slots 2..4.
     */
    private void clearPowerIcon(int slot, Graphics g)
    {
        switch (slot)
        {
        default:
            break;

        case 2:
            drawSlot1(g);
            break;

        case 3:
            drawSlot2(g);
            break;

        case 4:
            drawSlot3(g);
            break;
        }
    }

    private void updateKeyRepeats(Graphics g)
    {
        // Each latched action repeats on every paint, throttled to minInterval (70 ms) inside the
        // move methods. Left and right move at once the first time, and after that only once 250
        // ms have passed since the last key press.
        if (downHeld)
            moveDown(g);
        // fastDrop also pulls the gravity tick forward, so on the same paint stepPiece usually
        // runs too, and UP moves the piece down two rows per accepted repeat.
        if (upHeld)
            fastDrop(g);
        // The first move of a press happens at once. firstRepeat is shared with the right branch,
        // and keyPressed sets it again.
        if (leftHeld)
            if (firstRepeat)
            {
                moveLeft(g);
                firstRepeat = false;
            }
            else if (System.currentTimeMillis() > lastKeyTime + 250L)
                moveLeft(g);

        if (rightHeld)
            if (firstRepeat)
            {
                moveRight(g);
                firstRepeat = false;
            }
            else if (System.currentTimeMillis() > lastKeyTime + 250L)
                moveRight(g);

        // Fire is one-shot: fireOrRotate clears firePending after a single use.
        if (firePending)
            fireOrRotate(g);
    }

    /**
     * Counts empty cells lying under the top block of each column, over rows 4..21 of columns
     * 4..14. A column with blocks only at rows 18 and 21 has holes at 19 and 20 and adds 2, while
     * an empty column adds nothing. Targets count as blocks.
     */
    private static int countHoles()
    {
        int holes = 0;

        for (int col = 4; col < 15; col++)
        {
            int top = 4;
            while (top < 22 && board[top][col] == 0)
                top++;
            if (top < 22)
            {
                for (int row = top; row < 22; row++)
                    if (board[row][col] == 0)
                        holes++;
            }
        }

        return holes;
    }

    /**
     * Stops further spawns until allowSpawn is called.
     */
    private static void blockSpawn()
    {
        spawnPending = false;
    }

    /**
     * FIRE action of piece type 0. It scans down the piece's column from the piece's top row and
     * removes the first cell holding a block (1) or the second target (3), repainting it empty.
     * Empty cells and the first target (2) are passed over.
     */
    private void removeFirstBlock(Graphics g)
    {
        for (int i = 4 + Tetromino.pieceRow; i < 22; i++)
        {
            if (board[i][4 + Tetromino.pieceColumn] != 1 && board[i][4 + Tetromino.pieceColumn] != 3)
                continue;
            board[i][4 + Tetromino.pieceColumn] = 0;
            boardColors[i][4 + Tetromino.pieceColumn] = -1;
            drawEmptyCell(i - 4, Tetromino.pieceColumn, g);
            break;
        }

    }

    /**
     * FIRE action of piece type 1. It drops one block of colour 11 down the piece's column onto
     * the first occupied cell, then runs the landing check on that row. Row 22 holds -1, so in an
     * empty column the scan stops there and the block lands on row 21.
     */
    private void stackBlockAtTop(Graphics g)
    {
        for (int i = 4 + Tetromino.pieceRow; i <= 22;)
            if (board[i][4 + Tetromino.pieceColumn] == 0)
                i++;
            else
            {
                // Nothing is added if the landing cell would lie within the 4 rows of the piece's
                // own box. For example, a piece at row 4 + pieceRow = 10 needs its free cell at row
                // 13 or lower.
                if (i - 1 < 4 + Tetromino.pieceRow + 3)
                    break;
                // Keeps highestRow at the top of the stack.
                if (highestRow > i - 1)
                    highestRow = i - 1;
                board[i - 1][4 + Tetromino.pieceColumn] = 1;
                boardColors[i - 1][4 + Tetromino.pieceColumn] = 11;
                BlockRenderer.drawItemAtGrid(11, (i - 1) - 4, Tetromino.pieceColumn, g);
                landedRow = i - 1;
                handleLanding(g);
                break;
            }

    }

    /**
     * Runs the full-row check after a landing and starts the clearing animation if any row is
     * full.
     */
    private boolean handleLanding(Graphics g)
    {
        // A type 1 piece adds only one block, so only landedRow can have become full.
        if (Tetromino.pieceType == 1)
        {
            updateClearing(checkLandedRow());
            return false;
        }
        // Power pieces 3..5 store the board row of their box's top row in powerRows[type - 1]; for
        // example, type 4 at pieceRow 10 sets powerRows[3] to 14.
        if (3 <= Tetromino.pieceType && Tetromino.pieceType <= 5)
            powerRows[Tetromino.pieceType - 1] = Tetromino.pieceRow + 4;
        updateClearing(findFullRows());
        return true;
    }

    /**
     * Repaints rows from bottomRow up to highestRow only. Rows above the stack are skipped, and
     * nothing is drawn while highestRow is 100.
     */
    private void drawRowsFrom(int bottomRow, Graphics g)
    {
        for (int j = bottomRow; j >= highestRow; j--)
        {
            for (int k = 4; k < 15; k++)
                if (board[j][k] == 0)
                    drawEmptyCell(j - 4, k - 4, g);
                else
                    BlockRenderer.drawItemAtGrid(boardColors[j][k], j - 4, k - 4, g);

        }

    }

    /**
     * Repaints every row from bottomRow up to the top row 4, whatever highestRow holds.
     */
    private void drawRowsTo(int bottomRow, Graphics g)
    {
        for (int j = bottomRow; j >= 4; j--)
        {
            for (int k = 4; k < 15; k++)
                if (board[j][k] == 0)
                    drawEmptyCell(j - 4, k - 4, g);
                else
                    BlockRenderer.drawItemAtGrid(boardColors[j][k], j - 4, k - 4, g);

        }

    }

    public final void paint(Graphics g)
    {
        // When initPending is set, as restartGame does, this frame only builds the level, draws it
        // and hands over to the intro message.
        if (initPending)
        {
            startGame(g);
            initPending = false;
            return;
        }
        // A pending resume redraws the screen and requests a spawn before the rest of the frame.
        if (resumePending)
        {
            resumeScreen(g);
            resumePending = false;
        }
        if (redrawAll)
        {
            drawAll(g);
            redrawAll = false;
        }
        // A level change waits for the paint after the clear that earned it, since finishRowClear
        // only sets the flag.
        if (levelUpPending)
        {
            nextLevel(g);
            levelUpPending = false;
        }
        // While rows are wiping, the piece, the input and gravity are frozen.
        if (clearingRows)
        {
            animateClearing(g);
        }
        else
        {
            updateKeyRepeats(g);
            if (spawnPending)
            {
                // The stack is repainted from row 21 when the piece that just finished was of type
                // 1.
                if (Tetromino.pieceType == 1)
                    drawRowsFrom(21, g);
                spawnNextPiece(g);
                updateHoleWarning(g);
                // The first gravity step of the new piece waits a full dropInterval.
                lastTickTime = System.currentTimeMillis();
                // showTip shows each special piece's hint once and may switch to the message
                // screen.
                showTip();
            }
            else if (System.currentTimeMillis() > lastTickTime + dropInterval)
            {
                stepPiece(g);
                lastTickTime = System.currentTimeMillis();
            }
            flashTarget(g);
        }
        // Power timers and the clock keep running during the clearing animation.
        updatePowers(g);
        updateTimer(g);
    }

    /**
     * Icon of power slot 2, centred on (16,195) by anchor 3, which is HCENTER | VCENTER.
     */
    private static void drawPowerIcon2(Graphics g)
    {
        g.drawImage(ResourceLoader.loadImage("/jimages/items/082x.png"), 16, 195, 3);
    }

    /**
     * Icon of slot 3, centred at x 31.
     */
    private static void drawPowerIcon3(Graphics g)
    {
        g.drawImage(ResourceLoader.loadImage("/jimages/items/093x.png"), 31, 195, 3);
    }

    /**
     * Icon of slot 4, centred at x 46.
     */
    private static void drawPowerIcon4(Graphics g)
    {
        g.drawImage(ResourceLoader.loadImage("/jimages/items/104x.png"), 46, 195, 3);
    }

    /**
     * Draws the background image anchored top-left (20 is TOP | LEFT) and the 110 by 180 frame of
     * the play area. It then draws two 25 by 10 strips of text.png as labels above the score box
     * at (8,39) and the preview box at (8,113).
     */
    private void drawBackground(Graphics g)
    {
        g.drawImage(ResourceLoader.loadImage("/jimages/bg.png"), 0, 0, 20);
        g.setColor(0xdedede);
        g.drawRect(57, 19, 110, 180);
        g.drawRegion(ResourceLoader.loadImage("/jimages/text.png"), 0, 0, 25, 10, 0, 15, 28, 20);
        drawBevelFrame(g, 8, 39, 45, 17);
        g.drawRegion(ResourceLoader.loadImage("/jimages/text.png"), 0, 26, 25, 10, 0, 15, 102, 20);
        drawBevelFrame(g, 8, 113, 45, 34);
        if (destroyMode || classicMode)
            drawGaugeLine(g);
    }

    /**
     * Label strip from source row 13, drawn at (15,65) over the level box at (8,77). drawTimeLabel
     * draws another strip in the same place, so each mode shows one of the two.
     */
    private void drawLevelLabel(Graphics g)
    {
        g.drawRegion(ResourceLoader.loadImage("/jimages/text.png"), 0, 13, 25, 10, 0, 15, 65, 20);
        drawBevelFrame(g, 8, 77, 45, 17);
    }

    /**
     * Face image at (157,8), the same spot drawHeightFace uses, so each replaces the other.
     */
    private static void drawAngryFace(Graphics g)
    {
        g.drawImage(ItemImageTable.angryFaceImage, 157, 8, 3);
    }

    /**
     * Destroy mode only. Each time flashInterval passes, the target cell is erased. If the last
     * phase was the short 100 ms one, the target image is drawn back and the next phase lasts 2000
     * ms; otherwise the cell stays empty for 100 ms. The target is thus shown for 2 s and hidden
     * for 0.1 s in turn.
     */
    private void flashTarget(Graphics g)
    {
        if (destroyMode && System.currentTimeMillis() > lastFlashTime + flashInterval)
        {
            lastFlashTime = System.currentTimeMillis();
            drawEmptyCell(targetRow - 4, targetCol - 4, g);
            if (flashInterval == 100L)
            {
                BlockRenderer.drawItemAtGrid(4, targetRow - 4, targetCol - 4, g);
                flashInterval = 2000L;
            }
            else
            {
                drawEmptyCell(targetRow - 4, targetCol - 4, g);
                flashInterval = 100L;
            }
        }
    }

    /**
     * Every 30 ms erases one more column of each full row. On the 11th step, when clearStep
     * reaches 11, the rows are removed, so a clear takes about 330 ms.
     */
    private void animateClearing(Graphics g)
    {
        if (System.currentTimeMillis() > lastClearStep + 30L)
        {
            lastClearStep = System.currentTimeMillis();
            // even rows are wiped from the left, odd rows from the right
            for (int i = 0; i < fullRowCount; i++)
                if (i % 2 == 0)
                    drawEmptyCell(fullRows[i] - 4, clearStep, g);
                else
                    drawEmptyCell(fullRows[i] - 4, (11 - clearStep) - 1, g);

            clearStep++;
            if (clearStep == 11)
            {
                // Rows are removed from the last one found, which findFullRows stores as the
                // topmost, down to the bottom one. Removing a higher row never moves a lower one,
                // so the stored indices stay valid. Markers shift after each removal: a target on
                // row 18 with rows 19 and 20 full moves to 19, then to 20.
                for (int j = fullRowCount - 1; j >= 0; j--)
                {
                    removeRow(fullRows[j]);
                    shiftTarget(fullRows[j]);
                    shiftSecondTarget(fullRows[j]);
                    shiftPowerRows(fullRows[j]);
                }

                // finishRowClear runs before highestRow changes. drawRowsFrom still uses the old
                // highestRow, so the rows emptied at the top of the stack are repainted; only then
                // does highestRow move down by the number of rows removed.
                finishRowClear(g);
                drawRowsFrom(21, g);
                highestRow += fullRowCount;
                clearingRows = false;
                clearStep = 0;
            }
        }
    }

    /**
     * Time attack shows its clock in this box, so the level is not drawn there; in hurdle mode
     * updateTimer overwrites the box each second.
     */
    private static boolean drawLevel(Graphics g)
    {
        if (timeAttackMode)
        {
            return false;
        }
        else
        {
            g.setColor(0xffffff);
            g.fillRect(11, 78, 40, 15);
            NumberDrawer.drawNumber(g, level, 48, 78, 2);
            return true;
        }
    }

    /**
     * Draws Tetromino.nextType in the preview box. Types 6, 7 and 14..19 get their own offsets,
     * and every other type uses (16,119).
     */
    private static boolean drawNextPiece(Graphics g)
    {
        switch (Tetromino.nextType)
        {
        default:
            Tetromino.drawPreview(16, 119, g);
            break;

        case 6:
            Tetromino.drawPreview(11, 126, g);
            break;

        case 7:
            Tetromino.drawPreview(21, 119, g);
            break;

        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
            Tetromino.drawPreview(16, 113, g);
            break;
        }
        return true;
    }

    /**
     * Two-pixel red line from x 15 to 15 + rows, drawn over the blue 15..45 line of drawGaugeLine.
     */
    private static void drawGaugeBar(Graphics g, int rows)
    {
        g.setColor(0xff0000);
        g.drawLine(15, 164, 15 + rows, 164);
        g.drawLine(15, 165, 15 + rows, 165);
    }

    private static void drawGaugeLine(Graphics g)
    {
        // 255 is pure blue in 0xRRGGBB.
        g.setColor(255);
        g.drawLine(15, 164, 45, 164);
        g.drawLine(15, 165, 45, 165);
    }

    /**
     * Grey rectangle whose four corner pixels are turned white and the two pixels beside each
     * corner light grey, softening the corners.
     */
    private static void drawBevelFrame(Graphics g, int x, int y, int width, int height)
    {
        g.setColor(0x999999);
        g.drawRect(x, y, width, height);
        g.setColor(0xffffff);
        g.drawLine(x, y, x, y);
        g.drawLine(x + width, y, x + width, y);
        g.drawLine(x, y + height, x, y + height);
        g.drawLine(x + width, y + height, x + width, y + height);
        g.setColor(0xcfcfcf);
        g.drawLine(x + 1, y, x + 2, y);
        g.drawLine((x + width) - 1, y, (x + width) - 2, y);
        g.drawLine(x + 1, y + height, x + 2, y + height);
        g.drawLine((x + width) - 1, y + height, (x + width) - 2, y + height);
        g.drawLine(x, y + 1, x, y + 2);
        g.drawLine(x, (y + height) - 1, x, (y + height) - 2);
        g.drawLine(x + width, y + 1, x + width, y + 2);
        g.drawLine(x + width, (y + height) - 1, x + width, (y + height) - 2);
    }

    /**
     * Blanks the score box at (9,40) and prints the current score.
     */
    private boolean drawScore(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(9, 40, 40, 15);
        NumberDrawer.drawNumber(g, getScore(), 48, 40, 2);
        return true;
    }

    /**
     * Tense image when highestRow is below 9, meaning the stack reaches one of the top five rows
     * 4..8; happy image otherwise, including an empty board's 100.
     */
    private static void drawHeightFace(Graphics g)
    {
        g.drawImage(highestRow < 9 ? ItemImageTable.tenseFaceImage : ItemImageTable.happyFaceImage, 157, 8, 3);
    }

    /**
     * Timed modes only, at most once per second: recomputes the elapsed seconds, advances the
     * shown count and redraws it in the level box.
     */
    private void updateTimer(Graphics g)
    {
        if (timeAttackMode || hurdleMode)
        {
            if (System.currentTimeMillis() < lastTimerUpdate + 1000L)
                return;
            lastTimerUpdate = System.currentTimeMillis();
            elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
            if (elapsedSeconds != displaySeconds)
                displaySeconds++;
            g.setColor(0xffffff);
            g.fillRect(11, 78, 40, 15);
            NumberDrawer.drawNumber(g, displaySeconds, 48, 78, 2);
            // every 300 seconds the score must have reached the next requirement
            if (hurdleMode && displaySeconds > 0L && displaySeconds % 300L == 0L)
            {
                // Period index: 300 s gives 0 and 600 s gives 1, so at 600 s the score must reach
                // levelRequirements[1], which is 70.
                int i = (int)displaySeconds / 300 - 1;
                if (getScore() < levelRequirements[i])
                {
                    // A missed goal ends the game, hands the screen to messageBox and computes the
                    // rank from the hurdle table.
                    gameOver = true;
                    messageBox.start("Game Over", ResourceLoader.smallFont, 1, 0);
                    messageBox.initPending = true;
                    MainCanvas.currentScreen = messageBox;
                    updateRank();
                } else {
	                // The message names the next requirement, levelRequirements[i + 1], for
	                // example 120 after the 600 s check.
	                final String levelPassedMessage = "ch\u00fac m\u1eebng b\u1ea1n ho\u00e0n th\u00e0nh level "+i+". trong 300 giay tiep theo so diem cua ban phai lon hon "+levelRequirements[i + 1]+" diem";
		            messageBox.start(levelPassedMessage, ResourceLoader.smallFont, 1, 0);
		            MainCanvas.currentScreen = messageBox;
		            messageBox.initPending = true;
                } 
            }
        }
    }

    /**
     * Prints whole seconds left, so 12500 ms prints 12.
     */
    private void drawPowerTimer2(Graphics g)
    {
        drawPowerBox1(g);
        NumberDrawer.drawNumber(g, powerRemaining[2] / 1000L, 15, 175, 10);
    }

    /**
     * Same for slot 3.
     */
    private void drawPowerTimer3(Graphics g)
    {
        drawPowerBox2(g);
        NumberDrawer.drawNumber(g, powerRemaining[3] / 1000L, 30, 175, 10);
    }

    /**
     * Same for slot 4.
     */
    private void drawPowerTimer4(Graphics g)
    {
        drawPowerBox3(g);
        NumberDrawer.drawNumber(g, powerRemaining[4] / 1000L, 45, 175, 10);
    }

    /**
     * Redraws the timer of slot 2, 3 or 4; any other slot draws nothing.
     */
    private void drawPowerTimerSlot(Graphics g, int slot)
    {
        switch (slot)
        {
        default:
            break;

        case 2:
            drawPowerTimer2(g);
            break;

        case 3:
            drawPowerTimer3(g);
            break;

        case 4:
            drawPowerTimer4(g);
            break;
        }
    }

    /**
     * Label strip from source row 39, 9 pixels high, placed where drawLevelLabel puts its strip.
     */
    private void drawTimeLabel(Graphics g)
    {
        g.drawRegion(ResourceLoader.loadImage("/jimages/text.png"), 0, 39, 25, 9, 0, 15, 65, 20);
        drawBevelFrame(g, 8, 77, 45, 17);
    }

    /**
     * Draws the icon of slot 2, 3 or 4; any other slot draws nothing.
     */
    private void drawPowerIcon(int slot, Graphics g)
    {
        switch (slot)
        {
        default:
            break;

        case 2:
            drawPowerIcon2(g);
            break;

        case 3:
            drawPowerIcon3(g);
            break;

        case 4:
            drawPowerIcon4(g);
            break;
        }
    }

    /**
     * Lets the next paint spawn a piece.
     */
    private static void allowSpawn()
    {
        spawnPending = true;
    }

    /**
     * Throttled by minInterval: erases the piece's box, moves the piece down and redraws it. A
     * failed move leaves the piece where it is; landing happens only in stepPiece on a gravity
     * step.
     */
    private void moveDown(Graphics g)
    {
        if (System.currentTimeMillis() < lastDownMove + minInterval)
        {
            return;
        }
        else
        {
            lastDownMove = System.currentTimeMillis();
            // The erase is skipped while rows are clearing, unless the piece is of type 0 or 1.
            if (!clearingRows || Tetromino.pieceType <= 1)
                drawBoard(g);
            GameContext.piece.moveDown();
            GameContext.piece.draw(g);
            return;
        }
    }

    /**
     * Same steps as moveDown with its own timestamp, plus the pull on the gravity tick.
     */
    private void fastDrop(Graphics g)
    {
        if (System.currentTimeMillis() < lastFastDrop + minInterval)
        {
            return;
        }
        else
        {
            lastFastDrop = System.currentTimeMillis();
            if (!clearingRows || Tetromino.pieceType <= 1)
                drawBoard(g);
            GameContext.piece.moveDown();
            GameContext.piece.draw(g);
            // Moving lastTickTime back a full dropInterval makes the gravity check in paint true,
            // so stepPiece follows and can land the piece.
            lastTickTime -= dropInterval;
            return;
        }
    }

    /**
     * Throttled with lastLeftMove; erases the box, moves left and redraws.
     */
    private void moveLeft(Graphics g)
    {
        if (System.currentTimeMillis() < lastLeftMove + minInterval)
        {
            return;
        }
        else
        {
            lastLeftMove = System.currentTimeMillis();
            if (!clearingRows || Tetromino.pieceType <= 1)
                drawBoard(g);
            GameContext.piece.moveLeft();
            GameContext.piece.draw(g);
            return;
        }
    }

    /**
     * Throttled with lastRightMove; erases the box, moves right and redraws.
     */
    private void moveRight(Graphics g)
    {
        if (System.currentTimeMillis() < lastRightMove + minInterval)
        {
            return;
        }
        else
        {
            lastRightMove = System.currentTimeMillis();
            if (!clearingRows || Tetromino.pieceType <= 1)
                drawBoard(g);
            GameContext.piece.moveRight();
            GameContext.piece.draw(g);
            return;
        }
    }

    private void fireOrRotate(Graphics g)
    {
        // For types 0 and 1, FIRE shoots. Other pieces try piece.rotate() and step left when
        // it returns false.
        switch (Tetromino.pieceType)
        {
        case 0:
            removeFirstBlock(g);
            firePending = false;
            return;

        case 1:
            stackBlockAtTop(g);
            firePending = false;
            return;
        }
        // The box is erased under the old orientation before rotating, so cells the piece leaves
        // are repainted from board.
        drawBoard(g);
        if (!GameContext.piece.rotate())
        {
            GameContext.piece.moveLeft();
        }
        GameContext.piece.draw(g);
        firePending = false;
    }

    /**
     * Rebuilds the level: empties the play area, fills the bottom rows with random blocks, and in
     * destroy mode places the target and, when enabled, the second target.
     */
    private static void fillGarbageRows(int rows)
    {
        // highestRow is reset here; nextLevel sets it to the top garbage row afterwards.
        highestRow = 100;
        for (int row = 4; row < 22; row++)
        {
            for (int col = 4; col < 15; col++)
                board[row][col] = 0;

        }

        // Fills rows 21 down to 22 - rows; for example, rows = 3 fills rows 21, 20 and 19. A cell
        // becomes a block only when randomBelow(5) returns less than 2, and its colour is
        // pieceKinds[6 + rows % 6].
        for (int row = 21; row > 21 - rows; row--)
        {
            for (int col = 4; col < 15; col++)
                if (ResourceLoader.randomBelow(5) >= 2)
                {
                    board[row][col] = 0;
                    // Empty garbage cells get colour 0 rather than -1; drawing ignores the colour
                    // because their board code is 0.
                    boardColors[row][col] = 0;
                }
                else
                {
                    board[row][col] = 1;
                    boardColors[row][col] = ItemImageTable.pieceKinds[6 + rows % 6];
                }

        }

        if (destroyMode)
        {
            // The target row is 21 minus randomBelow(level % 10), which puts it among the garbage
            // rows, and the column is 4 plus randomBelow(11). A level that is a multiple of 10 has
            // no garbage, so the target goes on row 21. The target overwrites whatever garbage
            // cell was there.
            targetRow = level % 10 != 0 ? 21 - ResourceLoader.randomBelow(level % 10) : 21;
            targetCol = 4 + ResourceLoader.randomBelow(11);
            board[targetRow][targetCol] = 2;
            boardColors[targetRow][targetCol] = 4;
            secondTargetRow = 0;
            if (secondTargetEnabled)
            {
                do
                {
                    secondTargetRow = level % 10 != 0 ? 21 - ResourceLoader.randomBelow(level % 10) : 21;
                    secondTargetCol = 4 + ResourceLoader.randomBelow(11);
                }
                while ((secondTargetCol == targetCol || level % 10 > 1) && (secondTargetRow == targetRow || secondTargetCol == targetCol));
                board[secondTargetRow][secondTargetCol] = 3;
                boardColors[secondTargetRow][secondTargetCol] = 2;
            }
        }
    }

    /**
     * Tests only landedRow. A row is full when none of its 11 cells is 0 or -1, so targets count
     * as filled. Returns 0 or 1.
     */
    private static int checkLandedRow()
    {
        fullRowCount = 0;
        boolean full = true;
        for (int col = 4; col < 15; col++)
            if (board[landedRow][col] == 0 || board[landedRow][col] == -1)
            {
                full = false;
                break;
            }

        if (full)
        {
            fullRows[fullRowCount] = landedRow;
            fullRowCount++;
        }
        return fullRowCount;
    }

    /**
     * Scans the piece's four rows bottom-up and stores the full ones in that order; pieceRow 14,
     * for example, checks board rows 21..18. Rows past 21 hold -1 and never count as full.
     */
    private static int findFullRows()
    {
        fullRowCount = 0;
        for (int row = 4 + Tetromino.getPieceRow() + 3; row >= 4 + Tetromino.getPieceRow(); row--)
        {
            boolean full = true;
            for (int col = 4; col < 15; col++)
                if (board[row][col] == 0 || board[row][col] == -1)
                {
                    full = false;
                    break;
                }

            if (full)
            {
                fullRows[fullRowCount] = row;
                fullRowCount++;
            }
        }

        return fullRowCount;
    }

    private static int getClearedRows()
    {
        return clearedRows;
    }

    public static int getScore()
    {
        return score;
    }

    /**
     * Starts the clearing animation when rows are full. In destroy mode, a landing that clears
     * nothing takes the combo counter down by one, for example from 1 to 0, never below 0.
     */
    private static void updateClearing(int fullRowsFound)
    {
        if (fullRowsFound > 0)
            clearingRows = true;
        else if (destroyMode)
        {
            penaltyPending = false;
            pieceCount = Math.max(0, pieceCount - 1);
        }
    }

    private static void addClearedRows(int rows)
    {
        clearedRows += rows;
    }

    private static void addScore(int points)
    {
        score += points;
    }

    /**
     * Needs the constructor to have run, since it reaches the instance through
     * GameContext.tetrisScreen. startGame rebuilds the board on the next paint.
     */
    public static void restartGame()
    {
        GameContext.tetrisScreen.initPending = true;
        resetState();
    }

    /**
     * First-frame setup: new garbage for level % 10, a full redraw, fresh timestamps, the message
     * box bounds, the intro message for the active mode and background music. The screen then goes
     * to messageBox.
     */
    private void startGame(Graphics g)
    {
        fillGarbageRows(level % 10);
        drawAll(g);
        // Setting the timestamps to now makes the first gravity step, clock tick and wipe step
        // wait a full interval.
        lastTickTime = System.currentTimeMillis();
        lastTimerUpdate = System.currentTimeMillis();
        lastClearStep = System.currentTimeMillis();
        messageBox.setBounds(10, 10, 156, 40);
        // Each active mode starts its own intro text on messageBox; the time-attack text includes
        // levelScores[timedLevel].
        if (destroyMode)
        {
           	final String destroyIntro = "game ph\u00e1 h\u1ee7y, h\u00e3y d\u00f2ng ch\u1ee9a bi\u1ec3u t\u01b0\u1ee3ng x\u01b0\u01a1ng s\u1ecd trong v\u00f2ng 30 d\u00f2ng, n\u1ebfu kh\u00f4ng ho\u00e0n th\u00e0nh \u0111\u01b0\u1ee3c b\u1ea1n s\u1ebd sang m\u00e0n m\u1edbi v\u1edbi s\u1ed1 kh\u1ed1i v\u00e0 s\u1ed1 d\u00f2ng s\u1ebd t\u0103ng th\u00eam m\u1ed9t, n\u1ebfu ph\u00e1 \u0111\u01b0\u1ee3c b\u1ea1n s\u1ebd qua m\u00e0n m\u1edbi v\u1edbi s\u1ed1 kh\u1ed1i gi\u1eef nguy\u00ean. ch\u1ebf \u0111\u1ed9 n\u00e0y c\u00f3 c\u00e1c kh\u1ed1i combo, \u0111\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c m\u1ed9t kh\u1ed1i combo b\u1ea1n ph\u1ea3i ph\u00e1 \u0111\u01b0\u1ee3c 2 d\u00f2ng trong 2 l\u01b0\u1ee3t ra kh\u1ed1i li\u00ean ti\u1ebfp. Xin m\u1eddi c\u00f9ng ch\u01a1i, c\u00f9ng kh\u00e1m ph\u00e1 th\u00eam";
            messageBox.start(destroyIntro, ResourceLoader.smallFont, 1, 0);
        }
        if (classicMode)
        {
        	final String classicIntro = "h\u00e3y c\u00f9ng c\u1ea3m nh\u1eadn c\u1ea3m gi\u00e1c c\u1ee7a game tetris c\u1ed5 \u0111i\u1ec3n. ch\u00fac b\u1ea1n \u0111\u1ea1t s\u1ed1 \u0111i\u1ec3m cao nh\u1ea5t";
            messageBox.start(classicIntro, ResourceLoader.smallFont, 1, 0);
        }
        if (timeAttackMode)
        {
        	final String timedIntro = "game t\u00ednh gi\u1edd, ho\u00e0n th\u00e0nh level \u0111\u1ea7u ti\u00ean "+levelScores[timedLevel]+" \u0111i\u1ec3m v\u1edbi kh\u1ea3 n\u0103ng nhanh nh\u1ea5t c\u00f3 th\u1ec3 c\u1ee7a b\u1ea1n";
            messageBox.start(timedIntro, ResourceLoader.smallFont, 1, 0);
            // Time attack gets its own track, and every other mode plays the default one.
            playTimedMusic();
        } else playMusic();
        if (hurdleMode)
        {
        	final String hurdleIntro = "game v\u01b0\u1ee3t r\u00e0o. h\u00e3y ho\u00e0n th\u00e0nh level \u0111\u1ea7u ti\u00ean 30 \u0111i\u1ec3m trong th\u1eddi gian 300 gi\u00e2y";
            messageBox.start(hurdleIntro, ResourceLoader.smallFont, 1, 0);
        }
        MainCanvas.currentScreen = messageBox;
        screenStarted = true;
    }

    /**
     * Resets score, level, speed, piece variety, power slots, tips and power-piece flags for a new
     * game. The board and the mode flags are left as they are, so a restart keeps the current
     * mode.
     */
    private static void resetState()
    {
        spawnPending = true;
        level = 0;
        clearedRows = 0;
        dropInterval = 1500L;
        score = 0;
        timedLevel = 0;
        highestRow = 100;
        scoreMultiplier = 1;
        regularTypeCount = 7;
        for (int i = 0; i < powerRows.length; i++)
            powerRows[i] = -2;

        // A multiplier still running from the last game ends with it.
        for (int i = 0; i < powerActive.length; i++)
        {
            powerActive[i] = false;
            powerStart[i] = 0L;
            powerRemaining[i] = 0L;
        }

        for (int j = 0; j < tipPending.length; j++)
            tipPending[j] = true;

        for (int k = 0; k < powerUsed.length; k++)
            powerUsed[k] = false;

        messageBox.initPending = true;
        gameOver = false;
    }

    public final void keyReleased(int keyCode)
    {
        System.out.println(keyCode);
        // Game action mapped by the canvas; keyCode itself is compared only for the menu key.
        int action = GameContext.canvas.getGameAction(keyCode);

        // Set on every key handled here; updateKeyRepeats waits 250 ms from it before repeating
        // left or right.
        lastKeyTime = System.currentTimeMillis();
        // UP stays latched only until the next key press or the next spawn.
        if (upHeld)
            upHeld = false;
        // the left soft key, under the Menu label, opens the menu
        if (keyCode == (GameContext.canvas.getGameAction(-6) == Canvas.DOWN ? -21 : -6))
        {
            goToMenu();
            return;
        }
        // MainCanvas hands a key press to this method and its release to keyPressed, which clears
        // the movement latches.
        switch (action)
        {
        case Canvas.UP:
            upHeld = true;
            break;

        case Canvas.DOWN:
            downHeld = true;
            break;

        case Canvas.LEFT:
            leftHeld = true;
            break;

        case Canvas.RIGHT:
            rightHeld = true;
            break;

        case Canvas.FIRE:
            firePending = true;
            break;
        }
    }

    /**
     * upHeld and firePending are left for keyReleased, spawnNextPiece and fireOrRotate to clear.
     * firstRepeat is set again so the next left or right press moves at once.
     */
    public final void keyPressed(int action)
    {
        leftHeld = false;
        rightHeld = false;
        downHeld = false;
        firstRepeat = true;
    }

    /**
     * Repaints the last box from board, picks the next piece and places it with Tetromino.reset.
     * The game ends if the piece does not fit there, and the piece is drawn either way before the
     * preview is refreshed.
     */
    private void spawnNextPiece(Graphics g)
    {
        drawBoard(g);
        // Two clearing landings in destroy mode bring a special piece, as counted by pieceCount.
        if (pieceCount < 2)
            spawnRegularPiece();
        else
        {
            spawnSpecialPiece();
            pieceCount = 0;
        }
        blockSpawn();
        Tetromino.reset();
        if (!Tetromino.fits(Tetromino.pieceRow, Tetromino.pieceColumn, Tetromino.rotation))
        {
            gameOver = true;
            messageBox.start("Game Over", ResourceLoader.smallFont, 1, 0);
            messageBox.initPending = true;
            MainCanvas.currentScreen = messageBox;
            updateRank();
        }
        GameContext.piece.draw(g);
        drawPreviewBackground(g);
        drawNextPiece(g);
        // Clearing upHeld stops a held fast drop from carrying over to the new piece.
        upHeld = false;
    }

    private static boolean spawnRegularPiece()
    {
        // The previewed type becomes the current piece at rotation 0, with its colour from
        // pieceKinds.
        Tetromino.setState(Tetromino.nextType, 0, ItemImageTable.pieceKinds[Tetromino.nextType]);
        // Regular types run from 6 to 5 + regularTypeCount; with the initial 7 that is 6..12. Types
        // 0..5 come only from spawnSpecialPiece.
        Tetromino.nextType = 6 + ResourceLoader.randomBelow(regularTypeCount);
        return true;
    }

    /**
     * Picks a special type. While a power type 3..5 is still undealt, randomBelow(6) picks the
     * type, and a value of 3 or more is replaced by an undealt power type in an order set by the
     * clock: a time divisible by 3 tries 3, 4, 5; otherwise an even time tries 5, 4, 3; otherwise
     * 4, 5, 3. For example, at 1000 ms, 1000 % 3 is 1 and 1000 is even, so 5 is tried first. Once
     * all three are dealt, only randomBelow(3) is used.
     */
    private static boolean spawnSpecialPiece()
    {
        boolean allUsed = true;
        for (int i = 3; i <= 5; i++)
            if (!powerUsed[i])
            {
                allUsed = false;
                break;
            }

        int type;
        if (allUsed)
            type = ResourceLoader.randomBelow(3);
        else if ((type = ResourceLoader.randomBelow(6)) >= 3)
        {
            if (System.currentTimeMillis() % 3L == 0L)
            {
                if (!powerUsed[3])
                    type = 3;
                else if (!powerUsed[4])
                    type = 4;
                else if (!powerUsed[5])
                    type = 5;
                else
                    type = 2;
            }
            else if (System.currentTimeMillis() % 2L == 0L)
            {
                if (!powerUsed[5])
                    type = 5;
                else if (!powerUsed[4])
                    type = 4;
                else if (!powerUsed[3])
                    type = 3;
                else
                    type = 2;
            }
            else if (!powerUsed[4])
                type = 4;
            else if (!powerUsed[5])
                type = 5;
            else if (!powerUsed[3])
                type = 3;
            else
                type = 2;
            // Marks the chosen type as dealt; updatePowers clears the mark when slot type - 1
            // expires.
            powerUsed[type] = true;
        }
        Tetromino.setState(type, 0, ItemImageTable.pieceKinds[type]);
        // The preview gets a freshly drawn regular type.
        Tetromino.nextType = 6 + ResourceLoader.randomBelow(regularTypeCount);
        return true;
    }

    /**
     * Keeps the second target's row in step with a removed row. A row above it moves down one, and
     * a row equal to it becomes -1. Nothing happens when the second target is disabled or already
     * gone.
     */
    private static void shiftSecondTarget(int removedRow)
    {
        if (!secondTargetEnabled)
            return;
        if (secondTargetRow == -1)
            return;
        if (secondTargetRow < removedRow)
            secondTargetRow++;
        else if (secondTargetRow == removedRow)
            secondTargetRow = -1;
    }

    /**
     * Same rule for the power slots 2..4, skipping -1 and -2. The -1 set here later tells
     * finishRowClear to start that slot.
     */
    private static void shiftPowerRows(int removedRow)
    {
        for (int j = 2; j <= 4; j++)
            if (powerRows[j] != -1 && powerRows[j] != -2)
                if (powerRows[j] < removedRow)
                    powerRows[j]++;
                else if (powerRows[j] == removedRow)
                    powerRows[j] = -1;
    }

    /**
     * Replaces the background player with a looping MIDI player for the default track, stopping
     * and closing the old player first. The player is created even with sound off but started only
     * when OptionsScreen.soundOn is set. I/O errors end quietly and media errors print a line.
     */
    private void playMusic()
    {
        try
        {
            InputStream inputstream = getClass().getResourceAsStream("/sound/tetris_Mozart.mid");
            if (MainCanvas.bgmPlayer != null)
            {
                MainCanvas.bgmPlayer.stop();
                MainCanvas.bgmPlayer.close();
            }
            MainCanvas.bgmPlayer = Manager.createPlayer(inputstream, "audio/midi");
            // A loop count of -1 makes the player repeat without end.
            MainCanvas.bgmPlayer.setLoopCount(-1);
            if (!OptionsScreen.soundOn)
                return;
            MainCanvas.bgmPlayer.start();
        }
        catch (IOException _ex)
        {
            return;
        }
        catch (MediaException _ex)
        {
            System.out.println("EEEEEEEEEEERRRRRRRRRRRROOOOOOOOORRRRRRRRR");
        }
    }

    /**
     * Same steps as playMusic for the time-attack track.
     */
    private void playTimedMusic()
    {
        try
        {
            InputStream inputstream = getClass().getResourceAsStream("/sound/tinhgio.mid");
            if (MainCanvas.bgmPlayer != null)
            {
                MainCanvas.bgmPlayer.stop();
                MainCanvas.bgmPlayer.close();
            }
            MainCanvas.bgmPlayer = Manager.createPlayer(inputstream, "audio/midi");
            MainCanvas.bgmPlayer.setLoopCount(-1);
            if (!OptionsScreen.soundOn)
                return;
            MainCanvas.bgmPlayer.start();
        }
        catch (IOException _ex)
        {
            return;
        }
        catch (MediaException _ex)
        {
            System.out.println("EEEEEEEEEEERRRRRRRRRRRROOOOOOOOORRRRRRRRR");
        }
    }

    /**
     * Moves to the next level. A targetRow other than -1 adds one regular type, and a
     * secondTargetRow of -1 removes one. For example, 7 with the target still standing gives 8,
     * which in destroy mode turns on the second target and shows a hint; back at 7, the second
     * target is turned off.
     */
    private void nextLevel(Graphics g)
    {
        if (targetRow != -1)
            regularTypeCount++;
        if (secondTargetRow == -1)
            regularTypeCount--;
        if (regularTypeCount == 7)
        {
            secondTargetEnabled = false;
        }
        else if (destroyMode)
        {
            secondTargetEnabled = true;
            	final String heartHint = "ph\u00e1 d\u00f2ng ch\u1ee9a kh\u1ed1i tr\u00e1i tim \u0111\u1ec3 s\u1ed1 lo\u1ea1i kh\u1ed1i gi\u1ea3m \u0111i m\u1ed9t";
            messageBox.start(heartHint, ResourceLoader.smallFont, 1, 0);
            MainCanvas.currentScreen = messageBox;
            MainCanvas.currentScreen.initPending = true;
        }
        // Cleared rows go back to 0, and the hole baseline goes to 100 so the next face check
        // shows the height face. The gravity period gets 15 ms shorter.
        clearedRows = 0;
        previousHoles = 100;
        level++;
        dropInterval = dropInterval < 150L ? 1500L : dropInterval - 15L;
        // New garbage and a redraw. highestRow then becomes the top garbage row: level 13 has 3
        // rows, 21..19, giving 19, while a multiple of 10 has none and gives 100.
        fillGarbageRows(level % 10);
        drawRowsTo(21, g);
        drawLevel(g);
        highestRow = level % 10 != 0 ? 22 - level % 10 : 100;
        // A fresh piece is requested and held input is dropped, so the new level starts clean.
        spawnPending = true;
        downHeld = false;
        upHeld = false;
        leftHeld = false;
        rightHeld = false;
        if (destroyMode || classicMode)
            drawGaugeLine(g);
        // Vibrates for 300 ms when vibration is on in the options.
        if (OptionsScreen.vibrateOn)
            GameContext.midlet.display.vibrate(300);
    }

    /**
     * Restores a saved game from "LastPlay". Record 1 is the saved flag, 2 the mode digit (1
     * destroy, 2 time attack, 3 hurdle, 4 classic), 3 score, 4 level, 5 board codes, 6 colours, 7
     * cleared rows, 8 seconds and 9 the time-attack level, all as text. Numbers are parsed digit
     * by digit, so "125" gives 1, then 12, then 125.
     */
    public static void loadGame()
    {
        destroyMode = false;
        hurdleMode = false;
        timeAttackMode = false;
        classicMode = false;
        GameContext.lastPlayRecords = ResourceLoader.openRecordStore("LastPlay");
        String notSaved = "0";
        try
        {
            // An empty store gets a single "0" flag record and means no saved game.
            if (GameContext.lastPlayRecords.getNumRecords() == 0)
            {
                byte notSavedBytes[] = notSaved.getBytes();
                GameContext.lastPlayRecords.addRecord(notSavedBytes, 0, notSavedBytes.length);
                hasSavedGame = false;
            }
            else
            {
                String savedFlag = new String(GameContext.lastPlayRecords.getRecord(1));
                if (savedFlag.charAt(0) != '0')
                {
                    hasSavedGame = true;
                    String modeText = new String(GameContext.lastPlayRecords.getRecord(2));
                    switch (modeText.charAt(0))
                    {
                    default:
                        break;

                    case '1':
                        destroyMode = true;
                        break;

                    case '2':
                        timeAttackMode = true;
                        break;

                    case '3':
                        hurdleMode = true;
                        break;

                    case '4':
                        classicMode = true;
                        break;
                    }
                    String scoreText = new String(GameContext.lastPlayRecords.getRecord(3));
                    score = 0;
                    for (int i = 0; i < scoreText.length(); i++)
                        score = score * 10 + (scoreText.charAt(i) - '0');

                    String levelText = new String(GameContext.lastPlayRecords.getRecord(4));
                    level = 0;
                    for (int i = 0; i < levelText.length(); i++)
                        level = level * 10 + (levelText.charAt(i) - '0');

                    int cellIndex = 0;
                    String boardText = new String(GameContext.lastPlayRecords.getRecord(5));
                    // The board text holds one digit per cell, rows 4..21 from left to right, 198
                    // in all. highestRow and both target positions are rebuilt from it.
                    highestRow = 100;
                    for (int row = 4; row < 22; row++)
                    {
                        for (int col = 4; col < 15; col++)
                        {
                            board[row][col] = boardText.charAt(cellIndex++) - '0';
                            if (board[row][col] != 0 && highestRow > row)
                                highestRow = row;
                            if (board[row][col] == 2)
                            {
                                targetRow = row;
                                targetCol = col;
                            }
                            if (board[row][col] == 3)
                            {
                                secondTargetRow = row;
                                secondTargetCol = col;
                            }
                        }

                    }

                    int colorIndex = 0;
                    String colorText = new String(GameContext.lastPlayRecords.getRecord(6));
                    for (int row = 4; row < 22; row++)
                    {
                        for (int col = 4; col < 15; col++)
                        {
                            // Colours come back as letters counted from 'A', so 'C' gives 2; '0'
                            // means no colour.
                            if (colorText.charAt(colorIndex) == '0')
                                boardColors[row][col] = -1;
                            else
                                boardColors[row][col] = colorText.charAt(colorIndex) - 65;
                            colorIndex++;
                            // A cell of colour 8 restores powerRows[2].
                            if (boardColors[row][col] == 8)
                                powerRows[2] = row;
                        }

                    }

                    if (destroyMode || classicMode)
                    {
                        String clearedText = new String(GameContext.lastPlayRecords.getRecord(7));
                        clearedRows = 0;
                        for (int i = 0; i < clearedText.length(); i++)
                            clearedRows = clearedRows * 10 + (clearedText.charAt(i) - '0');

                    }
                    if (hurdleMode || timeAttackMode)
                    {
                        String secondsText = new String(GameContext.lastPlayRecords.getRecord(8));
                        elapsedSeconds = 0L;
                        for (int i = 0; i < secondsText.length(); i++)
                            elapsedSeconds = elapsedSeconds * 10L + (secondsText.charAt(i) - '0');

                        // Back-dating startTime by the saved seconds continues the clock; 125
                        // seconds gives now minus 125000 ms.
                        startTime = System.currentTimeMillis() - 1000L * elapsedSeconds;
                        displaySeconds = elapsedSeconds;
                    }
                    if (timeAttackMode)
                    {
                        String timedLevelText = new String(GameContext.lastPlayRecords.getRecord(9));
                        timedLevel = 0;
                        for (int i = 0; i < timedLevelText.length(); i++)
                            timedLevel = timedLevel * 10 + (timedLevelText.charAt(i) - '0');

                    }
                }
                else
                {
                    hasSavedGame = false;
                }
            }
            GameContext.lastPlayRecords.closeRecordStore();
        }
        catch (Exception exception)
        {
            // Any failure prints a line and stops, keeping the fields parsed so far.
            System.out.println("loi RMS" + exception.toString());
        }
    }

    /**
     * Keeps the target's row in step with a removed row: targetRow 19 becomes 20 when row 20 is
     * removed, and -1 when row 19 is removed.
     */
    private static void shiftTarget(int removedRow)
    {
        if (targetRow == -1)
            return;
        if (targetRow < removedRow)
            targetRow++;
        else if (targetRow == removedRow)
            targetRow = -1;
    }

    /**
     * Touch version of keyReleased. A release inside the play area is mapped to a 10-pixel cell
     * and latches a move by where it lies against the current piece: left of it moves left, past
     * its right edge moves right, below it within its columns moves down, and on it fires. For a
     * piece at column 4 whose shape reaches c = 2, a tap in column 3 moves left, one in column 7
     * moves right, and one in column 5 below the shape moves down.
     */
    public final void pointerReleased(int x, int y)
    {
        if (75 < x && x < 229 && 39 < y && y < 292)
        {
            // Cells are 10 pixels wide, counted from the area's top-left at (75,39).
            int col = (x - 75) / 10;
            int row = (y - 39) / 10;
            if (col < Tetromino.pieceColumn)
                leftHeld = true;
            int shapeBottom = 0;
            int shapeRight = 0;
            // extent of the current shape inside its 4x4 grid
            for (int r = 0; r < 4; r++)
                for (int c = 0; c < 4; c++)
                    if (ShapeTable.shapes[Tetromino.pieceType][Tetromino.rotation][r][c] == 1)
                    {
                        if (shapeRight < c)
                            shapeRight = c;
                        if (shapeBottom < r)
                            shapeBottom = r;
                    }

            if (col > Tetromino.pieceColumn + shapeRight)
                rightHeld = true;
            if (Tetromino.pieceColumn <= col && col <= Tetromino.pieceColumn + shapeRight && row > Tetromino.pieceRow + shapeBottom)
                downHeld = true;
            if (Tetromino.pieceColumn <= col && col <= Tetromino.pieceColumn + shapeRight && row <= Tetromino.pieceRow + shapeBottom)
                firePending = true;
        }
    }

    /**
     * A press in the strip at x 15..70, y 300..320 opens the pause menu. A press in the play area
     * drops the down, left and right latches, ending the move set by the previous release.
     */
    public final void pointerPressed(int x, int y)
    {
        if (15 < x && x < 70 && 300 < y && y < 320)
            goToMenu();
        else if (75 < x && x < 229 && 39 < y && y < 292)
        {
            leftHeld = false;
            rightHeld = false;
            downHeld = false;
        }
    }

    /**
     * Leaves no mode selected.
     */
    public static void clearModes()
    {
        destroyMode = false;
        hurdleMode = false;
        classicMode = false;
        timeAttackMode = false;
    }

    /**
     * Switches to the pause menu and sets its initPending.
     */
    private static void goToMenu()
    {
        MainCanvas.currentScreen = MainCanvas.pauseMenuScreen;
        MainCanvas.pauseMenuScreen.initPending = true;
    }

    /**
     * Redraws everything and resets the timestamps so gravity, clock and wipe steps each wait a
     * full interval. It then restarts the mode's music, redraws the gauge and requests a spawn, so
     * play continues with the previewed piece.
     */
    private void resumeScreen(Graphics g)
    {
        drawAll(g);
        lastTickTime = System.currentTimeMillis();
        lastTimerUpdate = System.currentTimeMillis();
        lastClearStep = System.currentTimeMillis();
        messageBox.setBounds(10, 10, 156, 40);
        if (timeAttackMode)
            playTimedMusic();
        else
            playMusic();
        if (destroyMode || classicMode)
            drawGaugeBar(g, getClearedRows());
        spawnPending = true;
    }

    /**
     * Runs every 500 ms. Time left for slots 2..4 is 30000 ms minus the time since start, floored
     * at 0; a slot started 12500 ms ago has 17500 left. A running slot that reaches 0 divides the
     * multiplier back, clears its icon and box, and frees power type slot + 1 to be dealt again. A
     * slot never started has powerStart 0, so it shows nothing.
     */
    private void updatePowers(Graphics g)
    {
        if (System.currentTimeMillis() < lastBlinkTime + 500L)
            return;
        lastBlinkTime = System.currentTimeMillis();
        for (int i = 2; i <= 4; i++)
        {
            long left = 30000L - (System.currentTimeMillis() - powerStart[i]);
            powerRemaining[i] = left > 0L ? left : 0L;
            if (powerActive[i] && powerRemaining[i] == 0L)
            {
                scoreMultiplier /= i;
                powerActive[i] = false;
                clearPowerIcon(i, g);
                drawPowerBackground(i, g);
                powerUsed[i + 1] = false;
            }
            if (powerRemaining[i] > 0L)
                drawPowerTimerSlot(g, i);
        }
    }

    private void updateHoleWarning(Graphics g)
    {
        // If the hole count did not rise since the last spawn, drawHeightFace picks one of two
        // images by stack height. Otherwise angryFaceImage is shown.
        if (countHoles() <= previousHoles)
            drawHeightFace(g);
        else
            drawAngryFace(g);
        // Stores the count for the next spawn's comparison.
        previousHoles = countHoles();
    }

    /**
     * Ranks the finished game in its mode's table. Slots 1..5 are parsed and the first one the
     * score beats is the rank, or 6 when none is beaten. With records 900, 500, 300, 200, 100, a
     * score of 600 gives rank 2.
     */
    private static void updateRank()
    {
        if (destroyMode)
        {
            int slot;
            for (slot = 1; slot <= 5; slot++)
            {
                int recordScore = 0;
                for (int c = 0; c < destroyScores[slot].length(); c++)
                    recordScore = recordScore * 10 + (destroyScores[slot].charAt(c) - 48);

                if (score > recordScore)
                    break;
            }

            rankPosition = slot;
        }
        if (classicMode)
        {
            int slot;
            for (slot = 1; slot <= 5; slot++)
            {
                int recordScore = 0;
                for (int c = 0; c < classicScores[slot].length(); c++)
                    recordScore = recordScore * 10 + (classicScores[slot].charAt(c) - 48);

                if (score > recordScore)
                    break;
            }

            rankPosition = slot;
        }
        if (hurdleMode)
        {
            int slot;
            for (slot = 1; slot <= 5; slot++)
            {
                int recordScore = 0;
                for (int c = 0; c < hurdleScores[slot].length(); c++)
                    recordScore = recordScore * 10 + (hurdleScores[slot].charAt(c) - 48);

                if (score > recordScore)
                    break;
            }

            rankPosition = slot;
        }
        if (timeAttackMode)
        {
            // Time attack ranks by time: 7 when no level time improves on timeAttackTimes, and 1
            // when any does. levelTimes is zero-based, while the records start at slot 1.
            rankPosition = 7;
            for (int slot = 1; slot <= 5; slot++)
                newLevelRecord[slot] = false;

            for (int slot = 1; slot <= timedLevel; slot++)
            {
                int recordTime = 0;
                for (int c = 0; c < timeAttackTimes[slot].length(); c++)
                    recordTime = recordTime * 10 + (timeAttackTimes[slot].charAt(c) - 48);

                if (levelTimes[slot - 1] < recordTime)
                {
                    newLevelRecord[slot] = true;
                    rankPosition = 1;
                }
            }

        }
    }

    /**
     * After the rows are removed, this adds them to clearedRows and scores them. It then sets the
     * level-up flag, updates the combo counter, starts powers whose rows were cleared, redraws the
     * score, checks the time-attack goal and redraws the gauge.
     */
    private void finishRowClear(Graphics g)
    {
        addClearedRows(fullRowCount);
        // For example, 2 rows with slots 2 and 3 running score scoreTable[2] * 6.
        addScore(ItemImageTable.scoreTable[fullRowCount] * scoreMultiplier);
        // 30 cleared rows end a classic or destroy level; in destroy mode, clearing the target's
        // row also ends it.
        if ((classicMode || destroyMode) && clearedRows >= 30)
            levelUpPending = true;
        if (destroyMode && targetRow == -1)
            levelUpPending = true;
        // Clears made by type 1 blocks do not count toward the special piece.
        if (destroyMode && Tetromino.pieceType != 1)
        {
            penaltyPending = true;
            pieceCount++;
        }
        // A -1 row means this clear removed the power block, so the slot gets a 30-second timer
        // from now, multiplies the score and shows its icon.
        for (int i = 2; i <= 4; i++)
            if (powerRows[i] == -1)
            {
                powerRows[i] = -2;
                powerStart[i] = System.currentTimeMillis();
                powerRows[i] = -2;
                scoreMultiplier *= i;
                powerRemaining[i] += 30000L;
                powerActive[i] = true;
                drawPowerIcon(i, g);
            }

        drawScore(g);
        // In time attack, reaching levelScores[timedLevel] records the shown seconds, advances
        // timedLevel and shows a message naming the next goal while one exists. After the last
        // goal, timedLevel equals the table length and the check stops.
        if (timeAttackMode && timedLevel < levelScores.length && getScore() >= levelScores[timedLevel])
        {
        	final String levelPassedMessage = "ch\u00fac m\u1eebng b\u1ea1n ho\u00e0n th\u00e0nh level "+(timedLevel+1)+" trong "+displaySeconds+" gi\u00e2y"+(timedLevel + 1 < levelScores.length ? ". level ti\u1ebfp theo "+levelScores[timedLevel + 1]+" \u0111i\u1ec3m" : "");
            messageBox.start(levelPassedMessage, ResourceLoader.smallFont, 1, 0);
            MainCanvas.currentScreen = messageBox;
            messageBox.initPending = true;
            levelTimes[timedLevel] = displaySeconds;
            timedLevel++;
        }
        if (destroyMode || classicMode)
            drawGaugeBar(g, getClearedRows());
    }

    /**
     * Shows a one-time hint for special pieces 0..5 on messageBox and switches to it. Regular
     * types and tips already shown return at once.
     */
    private static void showTip()
    {
        if (Tetromino.pieceType < 0 || Tetromino.pieceType > 5 || !tipPending[Tetromino.pieceType])
            return;
        switch (Tetromino.pieceType)
        {
        default:
            break;

        case 0:
   	        final String shootRemoveTip = "\u1ea5n ph\u00edm 5 \u0111\u1ec3 b\u1eafn h\u1ee7y m\u1ed9t kh\u1ed1i";
            messageBox.start(shootRemoveTip, ResourceLoader.smallFont, 1, 0);
            break;

        case 1:
            final String shootAddTip = "\u1ea5n ph\u00edm 5 \u0111\u1ec3 b\u1eafn th\u00eam m\u1ed9t kh\u1ed1i";
            messageBox.start(shootAddTip, ResourceLoader.smallFont, 1, 0);
            break;

        case 2:
            final String passThroughTip = "kh\u1ed1i n\u00e0y c\u00f3 th\u1ec3 \u0111i xuy\u00ean qua c\u00e1c kh\u1ed1i kh\u00e1c";
            messageBox.start(passThroughTip, ResourceLoader.smallFont, 1, 0);
            break;

        case 3:
            final String doubleScoreTip = "h\u00e3y ph\u00e1 h\u1ee7y d\u00f2ng c\u00f3 ch\u1ee9a kh\u1ed1i 2X, trong 30 gi\u00e2y s\u1ed1 \u0111i\u1ec3m b\u1ea1n ki\u1ebfm \u0111\u01b0\u1ee3c s\u1ebd nh\u00e2n 2";
            messageBox.start(doubleScoreTip, ResourceLoader.smallFont, 1, 0);
            break;

        case 4:
            final String tripleScoreTip = "h\u00e3y ph\u00e1 h\u1ee7y d\u00f2ng c\u00f3 ch\u1ee9a kh\u1ed1i 3X, trong 30 gi\u00e2y s\u1ed1 \u0111i\u1ec3m b\u1ea1n ki\u1ebfm \u0111\u01b0\u1ee3c s\u1ebd nh\u00e2n 3";
            messageBox.start(tripleScoreTip, ResourceLoader.smallFont, 1, 0);
            break;

        case 5:
            final String quadScoreTip = "h\u00e3y ph\u00e1 h\u1ee7y d\u00f2ng c\u00f3 ch\u1ee9a kh\u1ed1i 4X, trong 30 gi\u00e2y s\u1ed1 \u0111i\u1ec3m b\u1ea1n ki\u1ebfm \u0111\u01b0\u1ee3c s\u1ebd nh\u00e2n 4";
            messageBox.start(quadScoreTip, ResourceLoader.smallFont, 1, 0);
            break;
        }
        MainCanvas.currentScreen = messageBox;
        MainCanvas.currentScreen.initPending = true;
        tipPending[Tetromino.pieceType] = false;
    }

    /**
     * Writes the current shape into board as 1s with the piece's colour and raises highestRow to
     * its top cell; a shape cell in box row 1 at pieceRow 10 lands on board row 15. Types 0 and 1
     * write nothing and return false, since they act by firing.
     */
    private static boolean placePiece()
    {
        if (Tetromino.pieceType == 0 || Tetromino.pieceType == 1)
            return false;
        for (int i = 0; i < 4; i++)
        {
            for (int j = 0; j < 4; j++)
                if (ShapeTable.shapes[Tetromino.getPieceType()][Tetromino.getRotation()][i][j] == 1)
                {
                    board[4 + Tetromino.getPieceRow() + i][4 + Tetromino.getPieceColumn() + j] = 1;
                    boardColors[4 + Tetromino.getPieceRow() + i][4 + Tetromino.getPieceColumn() + j] = Tetromino.getPieceColor();
                    if (highestRow > 4 + Tetromino.getPieceRow() + i)
                        highestRow = 4 + Tetromino.getPieceRow() + i;
                }

        }

        return true;
    }

    /**
     * Writes the running game to "LastPlay" in the layout loadGame reads. The store is first
     * padded with "0" records up to 10, so the records set below exist. Records a mode does not
     * write keep their earlier or padded text, and padded text loads as 0. The mode digit defaults
     * to 1.
     */
    public static void saveGame()
    {
        String padding = "0";
        GameContext.lastPlayRecords = ResourceLoader.openRecordStore("LastPlay");
        try
        {
            int numRecords;
            if ((numRecords = GameContext.lastPlayRecords.getNumRecords()) < 10)
            {
                for (int i = 0; i < 10 - numRecords; i++)
                {
                    byte paddingBytes[] = padding.getBytes();
                    GameContext.lastPlayRecords.addRecord(paddingBytes, 0, paddingBytes.length);
                }

            }
            String savedFlag = "1";
            byte savedFlagBytes[] = savedFlag.getBytes();
            GameContext.lastPlayRecords.setRecord(1, savedFlagBytes, 0, savedFlagBytes.length);
            int modeDigit = 1;
            if (destroyMode)
                modeDigit = 1;
            if (timeAttackMode)
                modeDigit = 2;
            if (hurdleMode)
                modeDigit = 3;
            if (classicMode)
                modeDigit = 4;
            String modeText = (new StringBuffer()).append(modeDigit).toString();
            byte modeBytes[] = modeText.getBytes();
            GameContext.lastPlayRecords.setRecord(2, modeBytes, 0, modeBytes.length);
            String scoreText = (new StringBuffer()).append(score).toString();
            byte scoreBytes[] = scoreText.getBytes();
            GameContext.lastPlayRecords.setRecord(3, scoreBytes, 0, scoreBytes.length);
            if (destroyMode || classicMode)
            {
                String levelText = (new StringBuffer()).append(level).toString();
                byte levelBytes[] = levelText.getBytes();
                GameContext.lastPlayRecords.setRecord(4, levelBytes, 0, levelBytes.length);
            }
            // Board codes are written one digit per cell; play-area cells hold only 0..3.
            String boardText = "";
            for (int row = 4; row < 22; row++)
            {
                for (int col = 4; col < 15; col++)
                    boardText = (new StringBuffer()).append(boardText).append(board[row][col]).toString();

            }

            byte boardBytes[] = boardText.getBytes();
            GameContext.lastPlayRecords.setRecord(5, boardBytes, 0, boardBytes.length);
            // empty cells are stored as '0', colours as letters starting at 'A'
            String colorText = "";
            for (int row = 4; row < 22; row++)
            {
                for (int col = 4; col < 15; col++)
                    colorText = boardColors[row][col] == -1 ? (new StringBuffer()).append(colorText).append("0").toString() : (new StringBuffer()).append(colorText).append((char)(65 + boardColors[row][col])).toString();

            }

            byte colorBytes[] = colorText.getBytes();
            GameContext.lastPlayRecords.setRecord(6, colorBytes, 0, colorBytes.length);
            if (destroyMode || classicMode)
            {
                String clearedText = (new StringBuffer()).append(clearedRows).toString();
                byte clearedBytes[] = clearedText.getBytes();
                GameContext.lastPlayRecords.setRecord(7, clearedBytes, 0, clearedBytes.length);
            }
            if (hurdleMode || timeAttackMode)
            {
                String secondsText = (new StringBuffer()).append(displaySeconds).toString();
                byte secondsBytes[] = secondsText.getBytes();
                GameContext.lastPlayRecords.setRecord(8, secondsBytes, 0, secondsBytes.length);
            }
            if (timeAttackMode)
            {
                String timedLevelText = (new StringBuffer()).append(timedLevel).toString();
                byte timedLevelBytes[] = timedLevelText.getBytes();
                GameContext.lastPlayRecords.setRecord(9, timedLevelBytes, 0, timedLevelBytes.length);
            }
        }
        catch (Exception _ex)
        {
            // Any failure prints a line and leaves the records written so far.
            System.out.println("loi RMS");
        }
    }

}
