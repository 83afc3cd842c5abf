/*
 * Keeps the falling piece and the next piece type as static state and moves the falling piece on
 * the board. Moves test the shape table against TetrisScreen.board, whose indices are offset by 4
 * cells in both row and column. Row, column or rotation change only when the new placement is
 * free. Drawing maps each cell to a 10-pixel square, with piece row 0, column 0 at pixel (58, 20).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * State is static, so a single falling piece exists.
 */
public final class Tetromino implements ShapeTable, ItemImageTable {
    /**
     * Shape indices into ShapeTable.shapes for the falling piece and the next piece.
     */
    public static int pieceType;
    public static int nextType;
    public static int pieceColor;
    public static int rotation;

    /**
     * Top-left of the piece's 4x4 shape box in cells, before the 4-cell offset of
     * TetrisScreen.board.
     */
    public static int pieceRow;

    public static int pieceColumn;

    public Tetromino(int pieceType, int rotation, int pieceColor) {
        this.pieceType = pieceType;
        this.pieceColor = pieceColor;
        this.rotation = rotation;
        // Registers this piece as GameContext.piece, the one the game moves.
        GameContext.piece = this;
        nextType = 6 + ResourceLoader.randomBelow(7);
    }

    public static int getPieceType() {
        return pieceType;
    }

    public static int getPieceColor() {
        return pieceColor;
    }

    public static int getRotation() {
        return rotation;
    }

    public final boolean draw(Graphics out) {
        drawAt(pieceRow, pieceColumn, out);
        return true;
    }

    private boolean drawAt(int r, int c, Graphics out) {
        // Each cell is 10 pixels, so row 2, column 3 draws at (88, 40).
        int pixelX = 58 + c * 10;
        int pixelY = 20 + r * 10;
        drawShape(pixelX, pixelY, out);
        return true;
    }

    private static boolean drawShape(int pixelX, int pixelY, Graphics out) {
        for (int a = 0; a < 4; a++)
            for (int b = 0; b < 4; b++)
                if (ShapeTable.shapes[pieceType][rotation][a][b] != 0)
                    BlockRenderer.drawItem(pieceColor, pixelX + b * 10, pixelY + a * 10, out);
        return true;
    }

    /**
     * The preview always uses rotation 0 and the colour listed for nextType in pieceKinds, not
     * pieceColor.
     */
    public static boolean drawPreview(int pixelX, int pixelY, Graphics out) {
        for (int i = 0; i < 4; i++)
            for (int k = 0; k < 4; k++)
                if (ShapeTable.shapes[nextType][0][i][k] != 0)
                    BlockRenderer.drawItem(ItemImageTable.pieceKinds[nextType], pixelX + k * 10, pixelY + i * 10, out);
        return true;
    }

    public static int getPieceColumn() {
        return pieceColumn;
    }

    public static int getPieceRow() {
        return pieceRow;
    }

    /**
     * Only shape cells equal to 1 are tested. Board indices add 4 to row and column, so column 0
     * reads board column 4.
     */
    public static boolean fits(int r, int c, int rot) {
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                if (ShapeTable.shapes[pieceType][rot][i][j] == 1)
                    if (TetrisScreen.board[4 + r + i][4 + c + j] != 0)
                        return false;
        return true;
    }

    /**
     * Counts empty cells in board column 4 + c from row 4 + r through row 21; one empty cell is
     * enough.
     */
    private static boolean hasRoomInColumn(int r, int c) {
        int freeSlots = 0;
        for (int i = 4 + r; i < 22; i++) {
            if (TetrisScreen.board[i][4 + c] == 0)
                freeSlots++;
        }
        if (freeSlots >= 1)
            return true;
        else
            return false;
    }

    public final boolean moveDown() {
        // Type 2 ignores its shape and only needs a free cell somewhere below in its column, so it
        // can move down past filled cells.
        if (pieceType == 2) {
            if (hasRoomInColumn(pieceRow + 1, pieceColumn)) {
                pieceRow += 1;
                return true;
            } else {
                return false;
            }
        } else if (fits(pieceRow + 1, pieceColumn, rotation)) {
            pieceRow += 1;
            return true;
        } else {
            return false;
        }
    }

    public final boolean moveLeft() {
        // The column is clamped at 0, and the call returns true whether or not the piece moved.
        int newColumn = pieceColumn > 0 ? pieceColumn - 1 : 0;
        if (fits(pieceRow, newColumn, rotation))
            pieceColumn = newColumn;
        return true;
    }

    public final boolean moveRight() {
        // The column is clamped at 10, and the call returns true whether or not the piece moved.
        int newColumn = pieceColumn < 10 ? pieceColumn + 1 : 10;
        if (fits(pieceRow, newColumn, rotation))
            pieceColumn = newColumn;
        return true;
    }

    public final boolean rotate() {
        // Rotation cycles 0, 1, 2, 3, 0. When the turned shape collides, the old rotation is kept
        // and false is returned.
        int newRotation = rotation < 3 ? rotation + 1 : 0;
        if (fits(pieceRow, pieceColumn, newRotation)) {
            rotation = newRotation;
            return true;
        }
        return false;
    }

    /**
     * Changes shape, rotation and colour without moving the piece.
     */
    public static void setState(int type, int rot, int color) {
        pieceType = type;
        pieceColor = color;
        rotation = rot;
    }

    /**
     * Places the piece's box at row 0, column 4 without changing its shape.
     */
    public static boolean reset() {
        pieceRow = 0;
        pieceColumn = 4;
        return true;
    }
}
