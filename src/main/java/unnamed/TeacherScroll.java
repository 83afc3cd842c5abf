/*
 * Shows text in a bordered box beside a teacher portrait that swaps images on a timer. start
 * encodes the text through the font and word-wraps it into lines. paint, limited to one pass per
 * 50 ms, then draws it in one of three modes: 0 shows a static page, 1 reveals the current line
 * one character per frame and pauses when the box is full, and 2 scrolls all lines upward in a
 * loop. Key and pointer input scroll the text, resume a paused reveal, or leave for the game,
 * name-entry or score screen. setBounds must run before start, because layout and mode 2 read the
 * box size.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TeacherScroll extends Screen implements ItemImageTable {

    /**
     * IDLE lets paint draw and advance. WAIT stops paint until input resets the state to IDLE. END
     * marks that the reveal has passed its last line and also stops paint.
     */
    public static int STATE_IDLE = 0;

    public static int STATE_WAIT = 1;

    public static int STATE_END = 2;

    public int originX;

    public int originY;

    public int areaWidth;

    public int areaHeight;

    /**
     * Box background colour, also used to erase the continue marker.
     */
    public int fillColor = 0x888888;

    public int borderColor = 0x000000;

    public boolean needsRedraw;

    public int state;

    /**
     * Vertical pixel shift of the text inside the box; it goes negative once the text has scrolled
     * up.
     */
    private int scrollOffset = 0;

    private BitmapFont font;

    private int lineHeight;

    private byte[] textBytes;

    private int textLength;

    private int mode;

    private int alignment;

    /**
     * Per line: start index into textBytes, length in bytes, and x offset from the alignment. Each
     * array holds 100 entries, and layout writes a start one past the last line, so the text must
     * wrap into fewer than 100 lines.
     */
    private int[] lineStarts;

    private int[] lineLengths;

    private int[] lineXs;

    private int lineCount;

    /**
     * Line and character position of the mode 1 reveal.
     */
    private int currentLine;

    private int charIndex;

    public long lastFrameTime;

    public long lastBlinkTime;

    public boolean blinkOn;

    public static final Image TEACHER_IMAGE = ResourceLoader.loadImage("/jimages/teacher.png");

    public static final Image TEACHER_IMAGE_ALT = ResourceLoader.loadImage("/jimages/teacher_e.png");

    /**
     * Wait before the next portrait swap: 1500 ms while the base picture shows, 200 ms while the
     * alternate one shows.
     */
    private long blinkDelay;

    /**
     * Set once the mode 1 reveal passes its last line; it keeps the continue marker from being
     * drawn.
     */
    public boolean finished;

    public TeacherScroll() {
        this.blinkOn = true;
        this.blinkDelay = 1500L;
        this.finished = false;
        this.lineStarts = new int[100];
        this.lineLengths = new int[100];
        this.lineXs = new int[100];
        this.lineCount = 0;
    }

    /**
     * The box is 7 pixels taller than the height asked for; the continue marker is drawn in rows
     * areaHeight-5 to areaHeight-2 of that extra band.
     */
    public final void setBounds(int x, int y, int w, int h) {
        this.originX = x;
        this.originY = y;
        this.areaWidth = w;
        this.areaHeight = h + 7;
    }

    /**
     * Modes 0 and 1 start at the top, and mode 1 also rewinds the reveal. Mode 2 starts one box
     * height down, so the text enters from below. Alignment 1 is right, 2 is centred, and any
     * other value is left.
     */
    public final void start(String text, BitmapFont bitmapFont, int mode, int alignment) {
        this.font = bitmapFont;
        this.lineHeight = bitmapFont.charHeight;
        this.textBytes = bitmapFont.encode(text);
        this.textLength = this.textBytes.length;
        this.mode = mode;
        if (mode == 0) {
            this.scrollOffset = 0;
        } else if (mode == 1) {
            this.scrollOffset = 0;
            this.currentLine = 0;
            this.charIndex = 0;
        } else if (mode == 2) {
            this.scrollOffset = this.areaHeight;
        }
        this.alignment = alignment;
        layoutLines();
        this.needsRedraw = true;
        this.state = STATE_IDLE;
    }

    private static void drawTeacherOpen(Graphics out) {
        // Full portrait at (115, 55); anchor 20 is TOP | LEFT.
        out.drawImage(TEACHER_IMAGE, 115, 55, 20);
    }

    private static void drawTeacherMouth(Graphics out) {
        // Redraws only the top 56x30 region of the base portrait, at the same position.
        out.drawRegion(TEACHER_IMAGE, 0, 0, 56, 30, 0, 115, 55, 20);
    }

    private static void drawTeacherEyes(Graphics out) {
        // Draws the alternate image at y 72, 17 pixels below the portrait's top.
        out.drawImage(TEACHER_IMAGE_ALT, 115, 72, 20);
    }

    /**
     * Draws a white downward triangle centred near the box bottom, with rows 7, 5 and 3 pixels
     * wide and a 1-pixel tip. It is shown when the reveal pauses.
     */
    private void drawCursorBright(Graphics out) {
        out.setColor(0xFFFFFF);
        out.drawLine(this.originX + this.areaWidth / 2 - 3, this.originY + this.areaHeight - 5, this.originX + this.areaWidth / 2 + 3, this.originY + this.areaHeight - 5);
        out.drawLine(this.originX + this.areaWidth / 2 - 2, this.originY + this.areaHeight - 4, this.originX + this.areaWidth / 2 + 2, this.originY + this.areaHeight - 4);
        out.drawLine(this.originX + this.areaWidth / 2 - 1, this.originY + this.areaHeight - 3, this.originX + this.areaWidth / 2 + 1, this.originY + this.areaHeight - 3);
        out.drawLine(this.originX + this.areaWidth / 2, this.originY + this.areaHeight - 3, this.originX + this.areaWidth / 2, this.originY + this.areaHeight - 2);
    }

    /**
     * The same triangle drawn in fillColor, which erases it.
     */
    private void drawCursorDark(Graphics out) {
        out.setColor(this.fillColor);
        out.drawLine(this.originX + this.areaWidth / 2 - 3, this.originY + this.areaHeight - 5, this.originX + this.areaWidth / 2 + 3, this.originY + this.areaHeight - 5);
        out.drawLine(this.originX + this.areaWidth / 2 - 2, this.originY + this.areaHeight - 4, this.originX + this.areaWidth / 2 + 2, this.originY + this.areaHeight - 4);
        out.drawLine(this.originX + this.areaWidth / 2 - 1, this.originY + this.areaHeight - 3, this.originX + this.areaWidth / 2 + 1, this.originY + this.areaHeight - 3);
        out.drawLine(this.originX + this.areaWidth / 2, this.originY + this.areaHeight - 3, this.originX + this.areaWidth / 2, this.originY + this.areaHeight - 2);
    }

    public final void paint(Graphics out) {
        if (System.currentTimeMillis() < this.lastFrameTime + 50L)
            return;
        this.lastFrameTime = System.currentTimeMillis();
        // The first paint after the screen opens draws the full portrait and restarts the swap
        // cycle on the base picture.
        if (this.initPending) {
            this.blinkOn = true;
            drawTeacherOpen(out);
            this.initPending = false;
        }
        if (this.state == STATE_END) System.out.println("stateend");
        // WAIT and END freeze both the box and the portrait; only input moves on from here.
        if (this.state == STATE_WAIT || this.state == STATE_END) return;
        // Timed swap: after 1500 ms the alternate image is drawn, and 200 ms later the base region
        // is drawn again.
        if (System.currentTimeMillis() > this.lastBlinkTime + this.blinkDelay) {
            this.lastBlinkTime = System.currentTimeMillis();
            if (this.blinkOn) {
                drawTeacherMouth(out);
                this.blinkDelay = 1500L;
            } else {
                drawTeacherEyes(out);
                this.blinkDelay = 200L;
            }
            this.blinkOn = !this.blinkOn;
        }
        // Clears the box, widened 4 pixels to the left, and repaints the portrait top. Mode 2
        // requests this every frame.
        if (this.needsRedraw) {
            out.setColor(this.fillColor);
            out.fillRect(this.originX - 4, this.originY, this.areaWidth + 4, this.areaHeight);
            out.setColor(this.borderColor);
            out.drawRect(this.originX - 4, this.originY, this.areaWidth + 4, this.areaHeight);
            drawTeacherMouth(out);
            this.needsRedraw = false;
        }
        if (this.mode == 0 || this.mode == 2)
            drawAllLines(out);
        else if (this.mode == 1)
            drawCurrentLine(out);
        // Mode 0 draws once and then waits for a key.
        if (this.mode == 0) this.state = STATE_WAIT;
        if (this.mode == 1) {
            // Reveals one more character. When the character just revealed is a -2 byte, the index
            // advances again, so those bytes cost no extra frame.
            this.charIndex++;
            if (this.charIndex < this.lineLengths[this.currentLine]
                    && this.textBytes[this.lineStarts[this.currentLine] + this.charIndex - 1] == -2)
                this.charIndex++;
            // Stays on this line until charIndex passes its length, so the complete line is drawn
            // once before moving on.
            if (this.charIndex <= this.lineLengths[this.currentLine])
                return;
            this.currentLine++;
            this.charIndex = 0;
            if (this.currentLine >= this.lineCount) {
                System.out.println("end");
                this.state = STATE_END;
                this.finished = true;
                drawCursorDark(out);
            }
            if (this.scrollOffset + this.currentLine * this.lineHeight + this.lineHeight > this.areaHeight) {
                System.out.println("wait");
                this.state = STATE_WAIT;
                if (!this.finished) drawCursorBright(out);
            }
        } else if (this.mode == 2) {
            // Scrolls up one pixel per frame. Once every line is above the box (offset below
            // -lineCount * lineHeight), the text restarts from the bottom.
            this.scrollOffset--;
            if (this.scrollOffset < -this.lineCount * this.lineHeight)
                this.scrollOffset = this.areaHeight;
            this.needsRedraw = true;
        }
    }

    /**
     * Draws the first charIndex bytes of the current line, clipped to the box, then restores a
     * 176x220 clip.
     */
    private void drawCurrentLine(Graphics g) {
        int lineY = this.scrollOffset + this.currentLine * this.lineHeight;
        g.setClip(this.originX, this.originY, this.areaWidth, this.areaHeight);
        g.setColor(0);
        this.font.drawEncodedRange(this.textBytes, this.lineStarts[this.currentLine], this.charIndex, this.originX + this.lineXs[this.currentLine], this.originY + lineY, 0, g);
        g.setClip(0, 0, 176, 220);
    }

    /**
     * Lines are placed one lineHeight apart starting at scrollOffset, and drawing stops once the
     * next line would start below the box.
     */
    private void drawAllLines(Graphics g) {
        int lineY = this.scrollOffset;
        g.setClip(this.originX, this.originY, this.areaWidth, this.areaHeight);
        g.setColor(0);
        for (int k = 0; k < this.lineCount; k++) {
            /* lines scrolled above the area are skipped */
            if (this.scrollOffset + k * this.lineHeight + this.lineHeight > 0)
                this.font.drawEncodedRange(this.textBytes, this.lineStarts[k], this.lineLengths[k], this.originX + this.lineXs[k], this.originY + lineY, 0, g);
            lineY += this.lineHeight;
            if (lineY > this.areaHeight)
                break;
        }
        g.setClip(0, 0, 176, 220);
    }

    /**
     * The code treats bytes -2 and -3 as word ends, and -3 also forces the next word onto a new
     * line. Each word is measured and appended while the running width fits areaWidth; otherwise
     * the current line is closed and the word starts the next one. For example, in a 40-pixel box,
     * words measuring 30 and 20 give 30 + 20 > 40, so the first word gets a line of its own.
     */
    private void layoutLines() {

        /* current position */
        int i = 0;

        /* width of line content so far */
        int lineWidth = 0;

        /* number of lines produced */
        this.lineCount = 0;
        this.lineStarts[this.lineCount] = i;

        while (i < this.textLength) {
            int wordEnd;

            /* scan forward to find a break point (whitespace or newline) */
            for (wordEnd = i; wordEnd < this.textLength
                    && this.textBytes[wordEnd] != -2 && this.textBytes[wordEnd] != -3; wordEnd++)
                ;

            /* measure width of the candidate word */
            int wordWidth;
            // The width includes the break byte that follows the word.
            if ((wordWidth = this.font.measureRange(this.textBytes, i, wordEnd - i + 1)) > this.areaWidth) {
                /* word too wide: shorten to fit area */
                int numChars = wordEnd - i + 1;
                for (; numChars > 0
                        && (wordWidth = this.font.measureRange(this.textBytes, i, numChars)) > this.areaWidth; numChars--)
                    ;

                wordEnd = i + numChars;
            }

            /* explicit newline or line overflow */
            if ((i > 0 && this.textBytes[i - 1] == -3)
                    || lineWidth + wordWidth > this.areaWidth) {

                // The lineWidth > 0 test keeps an empty line from being closed, so a first word
                // that overflows still lands on the current line.
                if (lineWidth > 0) {
                    this.lineLengths[this.lineCount] = i - this.lineStarts[this.lineCount];
                    // Drops the trailing break byte from the length, so it is neither drawn nor
                    // counted for alignment.
                    if (i > 0 && (this.textBytes[i - 1] == -2 || this.textBytes[i - 1] == -3))
                        this.lineLengths[this.lineCount]--;
                    // Right alignment puts the line flush with the right edge. Centring halves the
                    // spare width, because >> binds more loosely than -.
                    if (this.alignment == 1)
                        this.lineXs[this.lineCount] = this.areaWidth - this.font.measureRange(this.textBytes, this.lineStarts[this.lineCount], this.lineLengths[this.lineCount]);
                    else if (this.alignment == 2)
                        this.lineXs[this.lineCount] = this.areaWidth - this.font.measureRange(this.textBytes, this.lineStarts[this.lineCount], this.lineLengths[this.lineCount]) >> 1;
                    else
                        this.lineXs[this.lineCount] = 0;

                    i = this.lineStarts[++this.lineCount] = i;
                    lineWidth = 0;
                }
            }

            lineWidth += wordWidth;
            i = wordEnd + 1;

            // The text is used up, so the last line is closed without the overflow test.
            if (i >= this.textLength) {
                /* finish last line */
                this.lineLengths[this.lineCount] = i - this.lineStarts[this.lineCount];
                if (this.alignment == 1)
                    this.lineXs[this.lineCount] = this.areaWidth - this.font.measureRange(this.textBytes, this.lineStarts[this.lineCount], this.lineLengths[this.lineCount]);
                else if (this.alignment == 2)
                    this.lineXs[this.lineCount] = this.areaWidth - this.font.measureRange(this.textBytes, this.lineStarts[this.lineCount], this.lineLengths[this.lineCount]) >> 1;
                else
                    this.lineXs[this.lineCount] = 0;

                i = this.lineStarts[++this.lineCount] = i;
                break;
            }
        }
    }

    /**
     * After game over, the main menu's music flag is set before moving on; otherwise play resumes
     * with a full redraw.
     */
    private static void goToNextScreen() {
        if (TetrisScreen.gameOver) {
            MainCanvas.mainMenuScreen.musicPending = true;
            // Game over leads to nameEntryScreen for rankPosition below 6, otherwise scoreScreen.
            if (TetrisScreen.rankPosition < 6) {
                MainCanvas.currentScreen = MainCanvas.nameEntryScreen;
                MainCanvas.nameEntryScreen.initPending = true;
            } else {
                MainCanvas.currentScreen = MainCanvas.scoreScreen;
                MainCanvas.scoreScreen.initPending = true;
            }
        } else {
            MainCanvas.currentScreen = GameContext.tetrisScreen;
            TetrisScreen.redrawAll = true;
            // When the game screen has only just started, its clock restarts now, so the time
            // spent reading this text is not counted.
            if (TetrisScreen.screenStarted) {
                TetrisScreen.startTime = System.currentTimeMillis();
                TetrisScreen.displaySeconds = 0L;
                TetrisScreen.screenStarted = false;
            }
        }
    }

    /**
     * DOWN advances, UP scrolls a mode 0 page back one line until its offset reaches 0, and FIRE
     * leaves.
     */
    public final void keyReleased(int keyCode) {
        switch (GameContext.canvas.getGameAction(keyCode)) {
            case Canvas.DOWN:
                advanceLine();
                break;
            case Canvas.UP:
                if (this.mode == 0 && this.scrollOffset < 0) {
                    this.scrollOffset += this.lineHeight;
                    this.state = STATE_IDLE;
                    this.needsRedraw = true;
                }
                break;
            case Canvas.FIRE:
                goToNextScreen();
                break;
            default:
                break;
        }
    }

    /**
     * In mode 0, scrolls down one line while the text still extends past the box bottom. A paused
     * mode 1 reveal moves the current line to the top of the box: with currentLine 5 and
     * lineHeight 10 the offset becomes -50, giving y 0. Once the reveal has passed the last line,
     * any advance leaves the screen.
     */
    private void advanceLine() {
        if (this.mode == 0) {
            if (this.scrollOffset + this.lineCount * this.lineHeight > this.areaHeight) {
                this.scrollOffset -= this.lineHeight;
                this.state = STATE_IDLE;
                this.needsRedraw = true;
            }
        } else if (this.mode == 1 && this.state == STATE_WAIT) {
            this.scrollOffset = -this.currentLine * this.lineHeight;
            this.state = STATE_IDLE;
            this.needsRedraw = true;
        }
        if (this.currentLine >= this.lineCount)
            goToNextScreen();
    }

    public final void pointerPressed(int x, int y) {
        // A tap on the marker area (x 111 to 129, y 136 to 154) advances only while paused; every
        // other tap leaves the screen.
        if (this.state == STATE_WAIT && 110 < x && x < 130 && 135 < y && y < 155) {
            advanceLine();
            return;
        }
        goToNextScreen();
    }
}
