/*
 * Writes a complete baseline JPEG to the stream while rows arrive. The constructor derives the two
 * quantization tables from the quality and writes every header right away. Each write call buffers
 * one row, and every eighth row triggers encodeStrip. encodeStrip converts the strip to YCbCr
 * blocks and passes each block through dct, quantization and Huffman coding into the shared bit
 * buffer. finish must be called last: it encodes any partial strip, pads the final byte and writes
 * the end marker.
 */
package app.export;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Baseline JPEG encoder fed row by row, so a very large export never holds the whole picture:
 * every 8 rows are turned into 8x8 blocks of Y, Cb and Cr (no subsampling) and written out with
 * the standard tables, scaled for the quality. Alpha is dropped.
 */
public final class AddStickerTask implements DataWriter {
    static final int[] ZIGZAG = {0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48,
            41, 34, 27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
            58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63};
    /**
     * Base quantization tables in natural row-major order; the constructor scales them by quality
     * into qLuma and qChroma.
     */
    static final int[] LUMA_Q = {16, 11, 10, 16, 24, 40, 51, 61, 12, 12, 14, 19, 26, 58, 60, 55, 14, 13, 16, 24, 40, 57,
            69, 56, 14, 17, 22, 29, 51, 87, 80, 62, 18, 22, 37, 56, 68, 109, 103, 77, 24, 35, 55, 64, 81, 104, 113,
            92, 49, 64, 78, 87, 103, 121, 120, 101, 72, 92, 95, 98, 112, 100, 103, 99};
    static final int[] CHROMA_Q = {17, 18, 24, 47, 99, 99, 99, 99, 18, 21, 26, 66, 99, 99, 99, 99, 24, 26, 56, 99, 99,
            99, 99, 99, 47, 66, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
            99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99};
    static final int[] DC_L_BITS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    static final int[] DC_C_BITS = {0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0};
    static final int[] DC_VALS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    static final int[] AC_L_BITS = {0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d};
    static final int[] AC_L_VALS = {0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12, 0x21, 0x31, 0x41, 0x06, 0x13, 0x51,
            0x61, 0x07, 0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08, 0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
            0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16, 0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2a,
            0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4a, 0x53, 0x54, 0x55,
            0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77,
            0x78, 0x79, 0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98,
            0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8,
            0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8,
            0xd9, 0xda, 0xe1, 0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6,
            0xf7, 0xf8, 0xf9, 0xfa};
    static final int[] AC_C_BITS = {0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77};
    static final int[] AC_C_VALS = {0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21, 0x31, 0x06, 0x12, 0x41, 0x51, 0x07,
            0x61, 0x71, 0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91, 0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
            0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34, 0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26, 0x27, 0x28,
            0x29, 0x2a, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4a, 0x53, 0x54,
            0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6a, 0x73, 0x74, 0x75, 0x76,
            0x77, 0x78, 0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96,
            0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6,
            0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4, 0xd5, 0xd6,
            0xd7, 0xd8, 0xd9, 0xda, 0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6,
            0xf7, 0xf8, 0xf9, 0xfa};

    public final OutputStream out;
    public final int width;
    public final int height;
    final int[] qLuma = new int[64];
    final int[] qChroma = new int[64];
    /**
     * Code tables built once per encoder, indexed by symbol: each entry holds {code, length}.
     */
    final int[][] dcL = huffman(DC_L_BITS, DC_VALS), dcC = huffman(DC_C_BITS, DC_VALS);
    final int[][] acL = huffman(AC_L_BITS, AC_L_VALS), acC = huffman(AC_C_BITS, AC_C_VALS);
    /**
     * Holds up to 8 rows; stripRows counts how many are filled, and rowsDone counts every row
     * accepted so far.
     */
    final int[][] strip;
    int stripRows;
    int rowsDone;
    /**
     * DC predictors, one per component, carried from block to block and strip to strip; each
     * starts at 0.
     */
    int predY, predCb, predCr;
    /**
     * Bits not yet forming a whole byte: bitCount of them sit in the low end of bitBuffer.
     */
    int bitBuffer, bitCount;

    public AddStickerTask(OutputStream out, int width, int height, int quality) throws IOException {
        this.out = out;
        this.width = width;
        this.height = height;
        this.strip = new int[8][];
        // Quality is clamped to 1..100, which also rules out division by zero. Quality 75 gives
        // scale 50, so LUMA_Q[0]=16 becomes (800+50)/100 = 8. Quality 10 gives scale 500, so it
        // becomes 80.
        int q = Math.max(1, Math.min(100, quality));
        int scale = q < 50 ? 5000 / q : 200 - q * 2;
        for (int i = 0; i < 64; i++) {
            // Every entry stays within 1..255, so each fits in one byte of the table segment and
            // never divides by zero.
            qLuma[i] = Math.max(1, Math.min(255, (LUMA_Q[i] * scale + 50) / 100));
            qChroma[i] = Math.max(1, Math.min(255, (CHROMA_Q[i] * scale + 50) / 100));
        }
        // Headers go out before any row, so the constructor itself can throw IOException.
        writeHeaders();
    }

    /** Code (bits in the low part) and length for every symbol of a standard table. */
    static int[][] huffman(int[] bits, int[] vals) {
        int[][] table = new int[256][2];
        int code = 0, k = 0;
        // Canonical assignment: codes of one length are consecutive, and the next length starts
        // from the doubled value. With one code of length 1 and two of length 2, the result is 0,
        // 10, 11.
        for (int len = 1; len <= 16; len++) {
            for (int i = 0; i < bits[len - 1]; i++) {
                table[vals[k++]] = new int[]{code++, len};
            }
            code <<= 1;
        }
        return table;
    }

    void writeHeaders() throws IOException {
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0});
        writeQuant(0, qLuma);
        writeQuant(1, qChroma);
        // Height and width are written as two big-endian bytes each.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xC0, 0, 17, 8, (byte) (height >> 8), (byte) height, (byte) (width >> 8), (byte) width, 3,
                1, 0x11, 0, 2, 0x11, 1, 3, 0x11, 1});
        writeHuffman(0x00, DC_L_BITS, DC_VALS);
        writeHuffman(0x10, AC_L_BITS, AC_L_VALS);
        writeHuffman(0x01, DC_C_BITS, DC_VALS);
        writeHuffman(0x11, AC_C_BITS, AC_C_VALS);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xDA, 0, 12, 3, 1, 0x00, 2, 0x11, 3, 0x11, 0, 63, 0});
    }

    void writeQuant(int id, int[] table) throws IOException {
        out.write(new byte[]{(byte) 0xFF, (byte) 0xDB, 0, 67, (byte) id});
        for (int i = 0; i < 64; i++) {
            // Entries are emitted in zigzag order, the same order encodeBlock uses for
            // coefficients.
            out.write(table[ZIGZAG[i]]);
        }
    }

    void writeHuffman(int classAndId, int[] bits, int[] vals) throws IOException {
        // The length field counts itself (2 bytes), the class/id byte, the 16 counts and the
        // values.
        int len = 3 + 16 + vals.length;
        out.write(new byte[]{(byte) 0xFF, (byte) 0xC4, (byte) (len >> 8), (byte) len, (byte) classAndId});
        for (int b : bits) {
            out.write(b);
        }
        for (int v : vals) {
            out.write(v);
        }
    }

    @Override
    public void write(int[] row) throws IOException {
        // Rows past the declared height are ignored, so the frame size in the header holds.
        if (rowsDone >= height) {
            return;
        }
        // The row is cloned, so callers may reuse one buffer for every row. Each row must hold at
        // least width pixels.
        strip[stripRows++] = row.clone();
        rowsDone++;
        if (stripRows == 8) {
            encodeStrip();
        }
    }

    @Override
    public void finish() throws IOException {
        if (stripRows > 0) {
            encodeStrip();
        }
        // Pad the last byte with ones, as the format asks.
        if (bitCount > 0) {
            writeBits(0x7F, 7);
        }
        // The end marker follows. The stream is flushed but not closed, so closing it stays with
        // the caller.
        out.write(0xFF);
        out.write(0xD9);
        out.flush();
    }

    /** Encodes the buffered rows (the last row repeats when fewer than 8 came). */
    void encodeStrip() throws IOException {
        // Missing rows point at the last real row, so bottom edge blocks repeat it instead of
        // reading null.
        for (int r = stripRows; r < 8; r++) {
            strip[r] = strip[stripRows - 1];
        }
        float[] y = new float[64], cb = new float[64], cr = new float[64];
        for (int bx = 0; bx < width; bx += 8) {
            for (int r = 0; r < 8; r++) {
                for (int c = 0; c < 8; c++) {
                    // Columns past the right edge are clamped to the last pixel, which handles
                    // widths that are not multiples of 8.
                    int p = strip[r][Math.min(width - 1, bx + c)];
                    int red = (p >> 16) & 0xFF, green = (p >> 8) & 0xFF, blue = p & 0xFF;
                    // Y is shifted by -128 to centre it on zero. Cb and Cr come out already
                    // centred, so no shift is needed.
                    y[r * 8 + c] = 0.299f * red + 0.587f * green + 0.114f * blue - 128f;
                    cb[r * 8 + c] = -0.168736f * red - 0.331264f * green + 0.5f * blue;
                    cr[r * 8 + c] = 0.5f * red - 0.418688f * green - 0.081312f * blue;
                }
            }
            predY = encodeBlock(y, qLuma, predY, dcL, acL);
            predCb = encodeBlock(cb, qChroma, predCb, dcC, acC);
            predCr = encodeBlock(cr, qChroma, predCr, dcC, acC);
        }
        // Resetting stripRows lets the next 8 rows reuse the same array.
        stripRows = 0;
    }

    int encodeBlock(float[] block, int[] quant, int pred, int[][] dc, int[][] ac) throws IOException {
        float[] coef = dct(block);
        int[] q = new int[64];
        for (int i = 0; i < 64; i++) {
            // Reads coefficients in zigzag order so that zero runs form at the high frequencies. A
            // flat Y block of 10 gives DC 80, and with divisor 8 that is q[0] = 10.
            q[i] = Math.round(coef[ZIGZAG[i]] / quant[ZIGZAG[i]]);
        }
        // Only the difference from the previous block's DC is coded. Its bit size picks the
        // Huffman symbol, and the value bits follow.
        int diff = q[0] - pred;
        int size = bitLength(diff);
        writeBits(dc[size][0], dc[size][1]);
        if (size > 0) {
            // Negatives are written as value minus one in size bits. For -3 (size 2), the low two
            // bits of -4 are 00; 5 is written as 101.
            writeBits(diff < 0 ? diff - 1 : diff, size);
        }
        int zeros = 0;
        for (int i = 1; i < 64; i++) {
            if (q[i] == 0) {
                zeros++;
                continue;
            }
            // A run longer than 15 is split off in chunks of 16 zeros with symbol 0xF0, because a
            // symbol holds only 4 bits of run.
            while (zeros > 15) {
                writeBits(ac[0xF0][0], ac[0xF0][1]);
                zeros -= 16;
            }
            int s = bitLength(q[i]);
            // The high nibble is the zero run and the low nibble the coefficient size; for
            // example, 2 zeros then the value 5 give 0x23.
            int sym = (zeros << 4) | s;
            writeBits(ac[sym][0], ac[sym][1]);
            writeBits(q[i] < 0 ? q[i] - 1 : q[i], s);
            zeros = 0;
        }
        // Trailing zeros are dropped and replaced by the end-of-block symbol 0x00.
        if (zeros > 0) {
            writeBits(ac[0][0], ac[0][1]);
        }
        return q[0];
    }

    /**
     * Returns 0 for 0, 3 for 5 and 2 for -3.
     */
    static int bitLength(int v) {
        return 32 - Integer.numberOfLeadingZeros(Math.abs(v));
    }

    static final double[][] COS = new double[8][8];

    static {
        for (int k = 0; k < 8; k++) {
            for (int n = 0; n < 8; n++) {
                // Row 0 is scaled by sqrt(1/8) and the rest by 1/2, which makes the transform
                // orthonormal. A flat 8x8 block of v gets DC 8v.
                COS[k][n] = (k == 0 ? Math.sqrt(0.125) : 0.5) * Math.cos((2 * n + 1) * k * Math.PI / 16);
            }
        }
    }

    /** The 8x8 forward DCT of block (rows, then columns), in natural order. */
    static float[] dct(float[] block) {
        // The transform is separable: 1-D on each row, then 1-D on each column of those results.
        double[] rows = new double[64];
        for (int r = 0; r < 8; r++) {
            for (int k = 0; k < 8; k++) {
                double sum = 0;
                for (int n = 0; n < 8; n++) {
                    sum += COS[k][n] * block[r * 8 + n];
                }
                rows[r * 8 + k] = sum;
            }
        }
        float[] result = new float[64];
        for (int c = 0; c < 8; c++) {
            for (int k = 0; k < 8; k++) {
                double sum = 0;
                for (int n = 0; n < 8; n++) {
                    sum += COS[k][n] * rows[n * 8 + c];
                }
                result[k * 8 + c] = (float) sum;
            }
        }
        return result;
    }

    void writeBits(int value, int length) throws IOException {
        // Bits are written most significant first. A finished 0xFF byte is followed by a 0 byte,
        // so a decoder never mistakes data for a marker.
        for (int i = length - 1; i >= 0; i--) {
            bitBuffer = (bitBuffer << 1) | ((value >> i) & 1);
            if (++bitCount == 8) {
                out.write(bitBuffer);
                if (bitBuffer == 0xFF) {
                    out.write(0);
                }
                bitBuffer = 0;
                bitCount = 0;
            }
        }
    }
}
