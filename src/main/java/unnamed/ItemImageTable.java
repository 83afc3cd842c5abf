/*
 * Shares constants with implementing classes: item images loaded once, when the interface is
 * initialized, plus three face images and two int tables.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ItemImageTable
{
    /**
     * Every value lies between 0 and 11, so each one is a valid index into itemImages.
     */
    int[] pieceKinds = new int[]{11, 11, 11, 8, 9, 10, 0, 1, 3, 5, 6, 7, 0, 1, 3, 5, 6, 7};

    /**
     * Slot k holds getItemImage(k); a file that fails to load leaves that slot null.
     */
    Image[] itemImages = new Image[]{
        ResourceLoader.getItemImage(0),
        ResourceLoader.getItemImage(1),
        ResourceLoader.getItemImage(2),
        ResourceLoader.getItemImage(3),
        ResourceLoader.getItemImage(4),
        ResourceLoader.getItemImage(5),
        ResourceLoader.getItemImage(6),
        ResourceLoader.getItemImage(7),
        ResourceLoader.getItemImage(8),
        ResourceLoader.getItemImage(9),
        ResourceLoader.getItemImage(10),
        ResourceLoader.getItemImage(11)
    };

    Image happyFaceImage = ResourceLoader.loadImage("/jimages/items/14vui.png");
    Image tenseFaceImage = ResourceLoader.loadImage("/jimages/items/13ct.png");
    Image angryFaceImage = ResourceLoader.loadImage("/jimages/items/12gian.png");

    int[] scoreTable = new int[]{0, 1, 3, 6, 9};
}
