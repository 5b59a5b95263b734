/*
 * Draws strings from a proportional bitmap font kept as two horizontal image strips, with the
 * glyphs laid out one after another in character order. loadStrips turns the per-glyph width table
 * into start offsets and loads both strips. It must run before drawText, because charOffsets and
 * fontStrips are assigned nowhere else. stringWidth and drawText measure with the same widths, so
 * text anchored right or centred lines up with what is drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    /**
     * Pixel widths for character codes 33 to 126, indexed by code minus 33; the glyphs sit in this
     * same order in each strip.
     */
    private static byte[] charWidths = {4, 6, 7, 8, 9, 10, 3, 4, 4, 6, 9, 3, 5, 3, 5, 8, 5, 8, 8, 8, 8, 8, 8, 8, 8, 3, 3, 8, 8, 8, 9, 16, 10, 9, 9, 9, 8, 8, 10, 9, 3, 8, 9, 8, 12, 9, 10, 8, 10, 10, 8, 9, 9, 10, 13, 9, 9, 9, 5, 5, 5, 7, 9, 4, 8, 8, 7, 8, 8, 6, 8, 8, 3, 5, 7, 3, 11, 8, 8, 8, 8, 6, 7, 6, 8, 8, 12, 7, 8, 6, 6, 2, 6, 8};

    private static int lineHeight = 14;

    /**
     * Start x of each glyph inside a strip, equal to the sum of the widths of all glyphs before
     * it.
     */
    private static short[] charOffsets;

    private static Image[] fontStrips;

    private static int spaceWidth = 4;

    private static int tabWidth = 8;

    /**
     * Style the menus pass for highlighted and soft-key text; drawText draws style 1 from
     * fontStrips[1] and any other value from fontStrips[0].
     */
    static int selectedStyle = 1;

    static int reserved = 0;

    public static void loadStrips() {
        charOffsets = new short[charWidths.length];
        // Running sum: entry 0 stays 0, so widths beginning 4, 6, 7 give offsets 0, 4, 10, 17.
        for (int i = 1; i < charWidths.length; i++) {
            charOffsets[i] = (short) (charOffsets[i - 1] + charWidths[i - 1]);
        }
        // Exceptions are swallowed, so an image that fails to load leaves its slot null.
        try {
            fontStrips = new Image[2];
            fontStrips[0] = Image.createImage("/yellow_strip_14.png");
            fontStrips[1] = Image.createImage("/white_strip_14.png");
        } catch (Exception ex) {
        }
    }

    /**
     * Characters outside printable ASCII, other than space and tab, get zero width and take no
     * room.
     */
    private static int charWidth(char c) {
        if (c > 32 && c < 127) {
            return charWidths[c - 33];
        } else if (c == ' ') {
            return spaceWidth;
        } else if (c == '\t') {
            return tabWidth;
        } else {
            return 0;
        }
    }

    static int stringWidth(String str) {
        int width = 0;
        int strLen = str.length();
        for (int idx = 0; idx < strLen; ++idx) {
            width += charWidth(str.charAt(idx));
        }
        return width;
    }

    static void drawText(Graphics g, String str, int posX, int posY, int anchor, int style) {
        int hShift = 0;
        int vShift = 0;

        // LEFT is tested before RIGHT and HCENTER, so combined flags resolve in that order; anchor
        // 0 leaves the position as it is, the same as top-left.
        if ((anchor & Graphics.LEFT) != 0) {
            hShift = 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            hShift = 2;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            hShift = 3;
        }

        if ((anchor & Graphics.TOP) != 0) {
            vShift = 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            vShift = 2;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            vShift = 3;
        }

        switch (hShift) {
            case 2:
                // Example: a 40-pixel string anchored RIGHT at x 238 starts at 198, and one
                // anchored HCENTER at x 165 starts at 145.
                posX -= stringWidth(str);
                break;
            case 3:
                posX -= stringWidth(str) / 2;
                break;
            default:
                break;
        }

        switch (vShift) {
            case 2:
                // Text is always lineHeight tall, so BOTTOM at y 318 draws from y 304 and VCENTER
                // moves up by 7.
                posY -= lineHeight;
                break;
            case 3:
                posY -= lineHeight / 2;
                break;
            default:
                break;
        }

        int strLen = str.length();
        for (int idx = 0; idx < strLen; ++idx) {
            char c = str.charAt(idx);
            if (c > 32 && c < 127) {
                // clip to the glyph and shift the strip so the glyph lands at posX
                g.setClip(posX, posY, charWidths[c - 33], lineHeight);
                switch (style) {
                    case 1: {
                        // The whole strip is drawn shifted left by the glyph's offset, so only
                        // this glyph falls inside the clip.
                        g.drawImage(fontStrips[1], posX - charOffsets[c - 33], posY, Graphics.TOP | Graphics.LEFT);
                        break;
                    }                    
                    case 0:
                    default: {
                        g.drawImage(fontStrips[0], posX - charOffsets[c - 33], posY, Graphics.TOP | Graphics.LEFT);
                        break;
                    }                    
                }
                posX += charWidths[c - 33];
            } else {
                // Space and tab only move the pen forward; they draw nothing.
                posX += charWidth(c);
            }
        }
        // Sets a fixed 352 by 416 clip rather than restoring the one in force before the call.
        g.setClip(0, 0, 352, 416);
    }
}
