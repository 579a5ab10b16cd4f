/*
 * Stores each row in its own run of rowSize ints, so row y starts at word y * rowSize and column x
 * is bit x mod 32 of word x / 32 there; get and setRegion both read and write that layout.
 */
package bits;

/** A two-dimensional grid of bits, such as the modules of a rendered barcode. */
public final class BitGrid {
    public final int width;
    public final int height;
    private final int rowSize;
    private final int[] bits;

    public BitGrid(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        this.width = width;
        this.height = height;
        // Rounds each row up to whole words: width 40 takes 2 ints, with the last 24 bits unused.
        this.rowSize = (width + 31) / 32;
        this.bits = new int[rowSize * height];
    }

    public boolean get(int x, int y) {
        return ((bits[y * rowSize + x / 32] >>> (x & 0x1F)) & 1) != 0;
    }

    /** Sets every bit of the rectangle at (left, top) of the given size. */
    public void setRegion(int left, int top, int width, int height) {
        if (top < 0 || left < 0) {
            throw new IllegalArgumentException("Left and top must be nonnegative");
        }
        if (height < 1 || width < 1) {
            throw new IllegalArgumentException("Height and width must be at least 1");
        }
        // right and bottom are exclusive, so a region ending exactly at the grid edge passes the
        // check below.
        int right = left + width;
        int bottom = top + height;
        if (bottom > this.height || right > this.width) {
            throw new IllegalArgumentException("The region must fit inside the matrix");
        }
        for (int y = top; y < bottom; y++) {
            int offset = y * rowSize;
            for (int x = left; x < right; x++) {
                bits[offset + x / 32] |= 1 << (x & 0x1F);
            }
        }
    }
}
