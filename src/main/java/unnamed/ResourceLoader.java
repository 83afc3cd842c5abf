/*
 * Loads the game's assets and helpers: three bitmap fonts, item images, record stores and bounded
 * random numbers. Failures are absorbed rather than thrown, so loadImage, getItemImage and
 * openRecordStore return null and callers receive that as is. initFonts must run before anything
 * draws text with smallFont, mediumFont or largeFont, since those fields stay null until then.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ResourceLoader implements ItemImageTable
{
    /**
     * This generator is separate from the one in RegistrationScreen.
     */
    private static Random random = new Random();

    public static BitmapFont smallFont;
    public static BitmapFont mediumFont;
    public static BitmapFont largeFont;

    public static void initFonts()
    {
        // lowerChars and upperChars are both 113 characters long and line up position for
        // position, so one index picks a character in either case; the width tables use the same
        // indexing.
        String lowerChars = "0123456789.,:!?()-'/abcdefghijklmnopqrstuvwxyz\u00e1\u00e0\u1ea3\u00e3\u1ea1\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ed\u00ec\u1ec9\u0129\u1ecb\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u00fd\u1ef3\u1ef7\u1ef9\u1ef5\u0111";
        String upperChars = "______________?[]___ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c1\u00c0\u1ea2\u00c3\u1ea0\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00cd\u00cc\u1ec8\u0128\u1eca\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u0110";

        // Each width table has 113 slots, one per character position: index 1 is '1', 10 is '.'
        // and 14 is '?'. Slots not set here stay 0.
        int[] widthsSS = new int[113];
        widthsSS[1] = 2;
        widthsSS[10] = 3;
        widthsSS[11] = 3;
        widthsSS[12] = 3;
        widthsSS[13] = 3;
        widthsSS[15] = 4;
        widthsSS[16] = 4;
        widthsSS[17] = 4;
        widthsSS[18] = 2;
        widthsSS[28] = 4;
        widthsSS[32] = 6;
        widthsSS[39] = 4;
        widthsSS[41] = 6;
        widthsSS[42] = 6;
        widthsSS[43] = 6;
        widthsSS[44] = 6;
        widthsSS[74] = 4;
        widthsSS[75] = 4;
        widthsSS[76] = 4;
        widthsSS[77] = 4;
        widthsSS[78] = 4;
        widthsSS[107] = 6;
        widthsSS[108] = 6;
        widthsSS[109] = 6;
        widthsSS[110] = 6;
        widthsSS[111] = 6;

        int[] widthsS = new int[113];
        widthsS[1] = 2;
        widthsS[10] = 3;
        widthsS[11] = 3;
        widthsS[12] = 3;
        widthsS[13] = 3;
        widthsS[14] = 6;
        widthsS[15] = 4;
        widthsS[16] = 4;
        widthsS[17] = 4;
        widthsS[18] = 2;
        widthsS[19] = 5;
        widthsS[28] = 4;
        widthsS[74] = 4;
        widthsS[75] = 4;
        widthsS[76] = 4;
        widthsS[77] = 4;

        int[] widthsB = new int[113];
        widthsB[1] = 4;
        widthsB[10] = 4;
        widthsB[11] = 4;
        widthsB[12] = 4;
        widthsB[13] = 4;
        widthsB[14] = 10;
        widthsB[15] = 6;
        widthsB[16] = 6;
        widthsB[17] = 6;
        widthsB[18] = 4;
        widthsB[19] = 8;
        widthsB[28] = 6;
        widthsB[74] = 6;
        widthsB[75] = 6;
        widthsB[76] = 6;
        widthsB[77] = 6;
        widthsB[78] = 6;

        // Each font pairs its own strip image with its own width table; all three share both
        // character strings.
        smallFont = new BitmapFont(loadImage("/res/fontSS.png"), 5, widthsSS, 14, 4, lowerChars, upperChars);
        mediumFont = new BitmapFont(loadImage("/res/fontS.png"), 8, widthsS, 14, 4, lowerChars, upperChars);
        largeFont = new BitmapFont(loadImage("/res/fontB.png"), 12, widthsB, 19, 4, lowerChars, upperChars);
    }

    public static final Image loadImage(String path)
    {
        Image img = null;
        try
        {
            // Any exception, such as a missing resource, prints one console line and yields null.
            img = Image.createImage(path);
        }
        catch(Exception ex)
        {
            System.out.println("EEEEEERRRRROOOOOORRRR");
        }
        return img;
    }

    public static final Image getItemImage(int id)
    {
        // Ids 0 to 11 each map to one file under /jimages/items; any other id returns null.
        switch(id)
        {
            case 0:
                return loadImage("/jimages/items/00blue.png");
            case 1:
                return loadImage("/jimages/items/01green.png");
            case 2:
                return loadImage("/jimages/items/02minus.png");
            case 3:
                return loadImage("/jimages/items/03orange.png");
            case 4:
                return loadImage("/jimages/items/04plus.png");
            case 5:
                return loadImage("/jimages/items/05red.png");
            case 6:
                return loadImage("/jimages/items/06violet.png");
            case 7:
                return loadImage("/jimages/items/07yellow.png");
            case 8:
                return loadImage("/jimages/items/082x.png");
            case 9:
                return loadImage("/jimages/items/093x.png");
            case 10:
                return loadImage("/jimages/items/104x.png");
            case 11:
                return loadImage("/jimages/items/11black.png");
            default:
                return null;
        }
    }

    public static RecordStore openRecordStore(String name)
    {
        try
        {
            // Opens the named store, creating it when absent; any failure yields null.
            return RecordStore.openRecordStore(name, true);
        }
        catch(Exception ex)
        {
        }
        return null;
    }

    public static final int randomBelow(int n)
    {
        // The result runs from 0 to n-1 because the remainder's sign is dropped; randomBelow(10)
        // can give 0 through 9.
        int r = random.nextInt() % n;
        if(r < 0) r = -r;
        return r;
    }
}
