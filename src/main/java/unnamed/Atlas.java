package unnamed;

/**
 * The text atlas: the locale table and chunk index read from /hdr (Platform.loadAtlas), the loaded text chunks
 * (Platform.loadTextChunk), and the glyph state Platform.drawText uses: pen, glyph offsets, drawing target, current font.
 */
public final class Atlas {
    public boolean loaded;
    public boolean reload;
    public byte packMode;
    public int version;
    public byte localeCount;
    public byte groupCount;
    public byte chunkCount;
    public byte locale;
    public byte[] localeEncoding;
    public byte[] localeExtra;
    public byte[][] localeNames;
    public short[] chunkSizes;
    public byte[] chunkFlags;
    public byte[] chunkGroup;
    public short[][] chunkBytes;
    public short[] groupMaxBytes;
    public short[] groupMaxEntries;
    public byte[] groupLoaded;
    public byte[][] groupData;
    public short[][] groupIndex;
    public int[] pen = new int[2];
    public int[] offsets = new int[4];
    public short[] charMap = new short[128];
    public GameGraphics target;
    public Font font = new Font();

    /** The font installed by Platform.setFont: the unpacked Object[8] descriptor. */
    public static final class Font {
        public Object source;
        public Object image;
        public byte[] header;
        public short[] codes;
        public short[] lookup;
        public short[] glyphOffsets;
        public byte[] glyphs;
        public int[] metrics;
        public int id;
    }

    public Atlas() {
        // Fills charMap before any text is drawn. ISO-8859-1 maps codes 128..255 to themselves, so
        // encoding 1 gives the identity table.
        setEncoding((byte)1);
    }

    /** Character codes 128..255 of one-byte texts: ISO-8859-<encoding>, Latin-1 when the device lacks it. */
    public void setEncoding(byte encoding) {
        byte[] upper = new byte[128];
        for (int i = 0; i < 128; i++)
            upper[i] = (byte)(128 + i);
        String chars = null;
        try {
            chars = new String(upper, "ISO-8859-" + encoding);
        } catch (Exception e) {}
        // If the charset is missing, chars stays null. A decoder that does not return exactly 128
        // characters is also ignored. In both cases code 128 + i maps to itself.
        for (int i = 0; i < 128; i++)
            charMap[i] = (short)(chars != null && chars.length() == 128 ? chars.charAt(i) : 128 + i);
    }

    /** Offset of the glyph of character ch (text encoding 0 = UTF-16, else one byte) in font.glyphs, -1 if missing. */
    public short glyphFor(short ch, int encoding) {
        // Masked to unsigned so that codes above 0x7FFF do not turn negative.
        int c = ch & 0xFFFF;
        int n = font.codes.length;
        int index;
        // There are two direct lookups: ASCII in a one-byte text, and 128..255 when the font's
        // header[11] names the text's own encoding. Everything else is searched in codes, with
        // one-byte 128..255 first turned into Unicode through charMap.
        if (encoding != 0 && c < 128 || encoding > 1 && c < 256 && font.header[11] == encoding)
            index = font.lookup[c];
        else
            index = Platform.searchShorts(font.codes, encoding != 0 && c > 127 && c < 256 ? charMap[c - 128] & 0xFFFF : c, 0, n - 1, n, this);
        return font.glyphOffsets[index];
    }

    /** Advance of a glyph; a missing glyph (-1) takes the font's default width (header[5]). */
    public int glyphWidth(short glyph) {
        // Glyph offsets are shorts, so -1 is the only missing marker and it never indexes glyphs.
        if (glyph < 0)
            return font.header[5] & 0xFF;
        return font.glyphs[glyph] & 0xFF;
    }

    /** Moves the pen along the font's direction (header[8]: 1 right, 4 left, 2 down, 8 up). */
    public void advance(int[] pen, int width) {
        // Any direction value other than 2, 4 or 8 moves the pen right.
        switch (font.header[8]) {
            case 2:
                pen[1] += width;
                break;
            case 4:
                pen[0] -= width;
                break;
            case 8:
                pen[1] -= width;
                break;
            default:
                pen[0] += width;
        }
    }

    /** Copies count characters between text encodings (0 = UTF-16BE, 1 = Latin-1, else charMap); returns the bytes written. */
    public int copyChars(byte[] src, int srcOffset, byte[] dst, int dstOffset, short count, int srcEncoding, int dstEncoding) {
        for (int i = 0; i < count; i++) {
            int c;
            if (srcEncoding == 0)
                c = (src[srcOffset + (i << 1)] & 0xFF) << 8 | src[srcOffset + (i << 1) + 1] & 0xFF;
            else
                c = src[srcOffset + i] & 0xFF;
            // A one-byte code above 127 in a table-mapped encoding is turned into its Unicode
            // first.
            if (srcEncoding > 1 && c > 127)
                c = charMap[c - 128] & 0xFFFF;
            // Unicode back to a one-byte code: the code's index in charMap plus 128. A character
            // found at charMap[5] is written as 133.
            if (dstEncoding > 1 && c > 127)
                c = Platform.searchShorts(charMap, c, 0, 127, 128, this) + 128;
            if (dstEncoding == 0)
                dst[dstOffset++] = (byte)(c >> 8);
            dst[dstOffset++] = (byte)c;
        }
        // The result is bytes, not characters: 10 characters make 20 bytes in UTF-16 and 10
        // otherwise.
        return dstEncoding == 0 ? count << 1 : count;
    }
}
