/*
 * Draws itemImages entries onto a Graphics, either at pixel coordinates or on a grid with 10-pixel
 * spacing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BlockRenderer implements ItemImageTable
{
    public static boolean drawItem(int itemType, int x, int y, Graphics g)
    {
        g.drawImage(itemImages[itemType], x, y, 20);
        return true;
    }

    public static boolean drawItemAtGrid(int itemType, int row, int col, Graphics g)
    {
        // Row 2, col 3 lands at (88, 40); anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawImage(itemImages[itemType], 58 + (col * 10), 20 + (row * 10), 20);
        return true;
    }
}
