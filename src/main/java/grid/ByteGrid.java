package grid;

/** A grid of small values, one byte per cell, indexed as cells[y][x]. */
public final class ByteGrid {
    public final byte[][] cells;
    public final int width;
    public final int height;

    public ByteGrid(int width, int height) {
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return cells[y][x];
    }

    public void set(int x, int y, int value) {
        cells[y][x] = (byte) value;
    }

    public void clear(byte value) {
        for (byte[] row : cells) {
            java.util.Arrays.fill(row, value);
        }
    }
}
