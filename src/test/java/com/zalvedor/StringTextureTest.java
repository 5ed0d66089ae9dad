/*
 * Checks how StringTexture measures text and draws it into one-byte-per-pixel alpha buffers. The
 * tests compare where ink lands, not exact pixels. inkColumns scans a buffer for the leftmost and
 * rightmost inked columns, and format builds a default TextFormat with only its alignment changed.
 */
package com.zalvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas and Paint draw real pixels, which the ink checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StringTextureTest extends GameTestBase {

    /** The first and last columns that hold any ink, as [first, last]. */
    private static int[] inkColumns(StringTexture.RawData raw) {
        // first starts past the last column and last starts at -1, so a buffer with no ink returns
        // [width, -1]. A pixel's column is its index modulo width: with width 256, index 300 is
        // column 44.
        int first = raw.width, last = -1;
        for (int i = 0; i < raw.length; i++) {
            if (raw.data[i] != 0) {
                first = Math.min(first, i % raw.width);
                last = Math.max(last, i % raw.width);
            }
        }
        return new int[] {first, last};
    }

    private static StringTexture.TextFormat format(int alignment) {
        StringTexture.TextFormat format = StringTexture.createTextFormat();
        format.alignment = alignment;
        return format;
    }

    @Test
    public void textIsMeasuredAndDrawnAsAlphaBytes() {
        // Both dimensions must be multiples of four, and create must keep that width with one byte
        // per pixel.
        StringTexture.Size size = StringTexture.computeSize("Hello", "size=20", format(1));
        assertTrue(size.width > 0 && size.height > 0);
        assertEquals(0, size.width % 4);
        assertEquals(0, size.height % 4);

        StringTexture.RawData raw = StringTexture.create(size.width, size.height, "Hello", "size=20", format(1));
        assertEquals(size.width, raw.width);
        assertEquals(size.width * size.height, raw.length);
        assertTrue("some pixels are inked", inkColumns(raw)[1] >= 0);
    }

    @Test
    public void widthsArePaddedToMultiplesOfFour() {
        // Padding rounds up to the next multiple of four, and zero and exact multiples stay as
        // they are: 5 becomes 8, 8 stays 8.
        assertEquals(0, StringTexture.computeWidthPadding(0));
        assertEquals(8, StringTexture.computeWidthPadding(5));
        assertEquals(8, StringTexture.computeWidthPadding(8));
    }

    @Test
    public void alignmentComesFromTheFormatUnlessTheFontNamesIt() {
        // The 256-wide buffer is judged in eighths. Alignment 1 keeps ink in the first 32 columns,
        // 2 pushes it past column 224, and 0 keeps it between 64 and 192. align=right in the font
        // string overrides format 1 and starts at the same column as format 2.
        int[] left = inkColumns(StringTexture.create(256, 32, "ab", "size=8", format(1)));
        int[] right = inkColumns(StringTexture.create(256, 32, "ab", "size=8", format(2)));
        int[] centre = inkColumns(StringTexture.create(256, 32, "ab", "size=8", format(0)));
        int[] fontRight = inkColumns(StringTexture.create(256, 32, "ab", "size=8;align=right", format(1)));
        assertTrue(left[0] < 32);
        assertTrue(right[1] > 224);
        assertTrue(centre[0] > 64 && centre[1] < 192);
        assertEquals(right[0], fontRight[0]);
    }

    @Test
    public void spacingAndWidthShapeTheText() {
        // Spacing 1 puts one no-break space between letters.
        assertEquals("a\u00A0b\u00A0c", StringTexture.createSpacingText("abc", 1).toString());
        // the gaps grow with the spacing while the letters keep their width
        int plain = StringTexture.computeSize("MMMM", "size=20", format(1)).width;
        int spaced = StringTexture.computeSize("MMMM", "size=20", withSpacing(2)).width;
        int wider = StringTexture.computeSize("MMMM", "size=20", withSpacing(5)).width;
        assertTrue(plain < spaced && spaced < wider);

        StringTexture.TextFormat narrow = format(1);
        // A width of 40 forces the four words onto several lines, so the height is greater than
        // the one-line height.
        narrow.width = 40;
        StringTexture.Size wrapped = StringTexture.computeSize("word word word word", "size=20", narrow);
        StringTexture.Size oneLine = StringTexture.computeSize("word word word word", "size=20", format(1));
        assertTrue(wrapped.height > oneLine.height);
    }

    private static StringTexture.TextFormat withSpacing(float spacing) {
        StringTexture.TextFormat format = format(1);
        format.spacing = spacing;
        return format;
    }
}
