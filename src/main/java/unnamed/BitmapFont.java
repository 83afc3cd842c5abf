/*
 * Draws text from one font image in which glyph i is a strip at x 0, y i*charHeight, with its own
 * width from glyphWidths. encode turns a string into a byte array of glyph indexes, found first in
 * charset and then in altCharset, with negative codes for anything drawn as a blank gap of
 * spaceWidth. drawString draws a whole string from a cached or freshly encoded array. measureRange
 * and drawEncodedRange measure and draw a slice of an encoded array with the same left, right or
 * centered anchoring.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  private Image            image;
  private String           charset;
  private String           altCharset;
  /**
   * Index i is a position in charset and in altCharset, and also the image row of that glyph.
   */
  private int[]		   glyphWidths;
  public int               charHeight;
  private int              spaceWidth;
  /**
   * Read by drawString: keys are raw strings and values are their encoded byte arrays.
   */
  private Hashtable        encodedCache;

  public BitmapFont(Image image, int defaultWidth, int[] glyphWidths, int charHeight, int spaceWidth, String charset, String altCharset) {
    this.image = image;
    this.glyphWidths = glyphWidths;
    this.charHeight = charHeight;
    this.spaceWidth = spaceWidth;
    this.charset = charset;
    this.altCharset = altCharset;
    this.encodedCache = new Hashtable();

    // Zero widths become defaultWidth. The write goes into the passed array itself, which is also
    // the array kept, so the caller's array changes too.
    for (int i = 0; i < glyphWidths.length; i++)
    {
      if (glyphWidths[i] == 0) {
        glyphWidths[i] = defaultWidth;
      }
    }

    // Both charsets index the same width array and image rows, so their lengths must match it. A
    // mismatch only prints a message and construction goes on.
    if ((glyphWidths.length != charset.length()) || (glyphWidths.length != altCharset.length()))
      System.out.println("Font error!!!");
  }

  private int measureWidth(byte[] encodedString)
  {
    int totalWidth = 0;
    for (int i = 0; i < encodedString.length; i++)
    {
      // Any negative code (space, line break, or -1 for an unknown character) adds spaceWidth. For
      // example, with widths {5, 7}, codes {0, -2, 1} and spaceWidth 3, the result is 5+3+7 = 15.
      totalWidth = totalWidth + (encodedString[i] >= 0 ? this.glyphWidths[encodedString[i]] : this.spaceWidth);
    }
    return totalWidth;
  }

  public final int measureRange(byte[] encodedString, int start, int count)
  {
    // end is clamped to the array length. For example, start 6, count 5 and length 8 sum indexes 6
    // and 7 only; start itself is not checked.
    int totalWidth = 0;int end;if ((end = start + count) > encodedString.length) {
      end = encodedString.length;
    }
    for (int i = start; i < end; i++) {
      totalWidth = totalWidth + (encodedString[i] >= 0 ? this.glyphWidths[encodedString[i]] : this.spaceWidth);
    }
    return totalWidth;
  }

  // Glyph indexes into the font image; -2 marks a space, -3 a line break.
  public final byte[] encode(String rawString)
  {
    byte[] encodedString = new byte[rawString.length()];

    for (int i = 0; i < encodedString.length; i++)
    {
      if (rawString
        .charAt(i) == ' ')
        encodedString[i] = -2;
      else if (rawString
        .charAt(i) == '\n')
        encodedString[i] = -3;
      else {
        // indexOf gives -1 when the character is absent, and the cast keeps it as -1.
        encodedString[i] = (byte) this.charset
          .indexOf(rawString.charAt(i));
        // A character missing from charset is looked up in altCharset, in the same index space. If
        // it is in neither, -1 stays and is measured and drawn as a space.
        if (encodedString[i] == -1) {
          encodedString[i] = (byte) this.altCharset
            .indexOf(rawString.charAt(i));
        }
      }
    }
    return encodedString;
  }

  public final void drawString(String rawString, int x, int y, int anchor, Graphics g)
  {
    byte[] encodedString;
    // A cache hit skips encoding. Otherwise the string is encoded again on this call.
    if ((encodedString = (byte[])this.encodedCache.get(rawString)) != null) {
      drawEncoded(encodedString, x, y, anchor, g);
    }
    else
      drawEncoded(encode(rawString), x, y, anchor, g);
  }

  // anchor: 0 left, 1 right, otherwise centered on x
  private void drawEncoded(byte[] encodedString, int x, int y, int anchor, Graphics g)
  {
    int stringLength = encodedString.length;

    // A right anchor subtracts the full width and a center anchor subtracts half of it, rounded
    // down by the shift. For example, width 37 centered at x 100 starts at 82.
    int cursorX = anchor == 0 ? x : anchor == 1 ? x - measureWidth(encodedString) : x - (measureWidth(encodedString) >> 1);
    int cursorY = y;

    for (int i = 0; i < stringLength; i++)
    {
      // Negative codes draw nothing. A -3 also only advances by spaceWidth, and cursorY never
      // changes, so one call draws one line.
      if (encodedString[i] >= 0)
      {
        // Copies the glyph strip from image row code*charHeight with no transform. Anchor 20 is
        // TOP|LEFT, so the cursor is the glyph's top-left corner.
        g.drawRegion(this.image, 0, encodedString[i] * this.charHeight, this.glyphWidths[encodedString[i]], 
          this.charHeight, 0, cursorX, cursorY, 20);

        cursorX += this.glyphWidths[encodedString[i]];
      }
      else
        cursorX += this.spaceWidth;
    }
  }
  public final void drawEncodedRange(byte[] encodedString, int start, int count, int x, int y, int anchor, Graphics g) {
    int end;
    if ((end = start + count) > encodedString.length) {
      end = encodedString.length;
    }

    // The width is measured over the same clamped range that is drawn, so the anchoring matches
    // the slice.
    int cursorX = anchor == 0 ? x : anchor == 1 ? x - measureRange(encodedString, start, count) : x - (measureRange(encodedString, start, count) >> 1);
    int cursorY = y;

    for (int i = start; i < end; i++)
      if (encodedString[i] >= 0) {
        g.drawRegion(this.image, 0, encodedString[i] * this.charHeight, this.glyphWidths[encodedString[i]], this.charHeight, 0, cursorX, cursorY, 20);

        cursorX += this.glyphWidths[encodedString[i]];
      }
      else {
        cursorX += this.spaceWidth;
      }
  }
}
