/*
 * Stores bytes in rows indexed as cells[y][x], so every accessor takes x and then y, and renders
 * the grid as text in which 0 and 1 show as digits and any other value shows as blanks.
 */
package grid;

import java.util.Arrays;

/**
 * A simple width-by-height byte grid
 */
public final class ByteGrid {
    private final byte[][] cells;
    private final int width;
    private final int height;

    public ByteGrid(int width, int height) {
        // There are height rows of width bytes each; getCells returns this same array, so writes
        // through it change the grid.
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] row : cells) {
            Arrays.fill(row, value);
        }
    }

    public byte get(int x, int y) {
        return cells[y][x];
    }

    public byte[][] getCells() {
        return cells;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so 300 is stored as 44.
        this.cells[y][x] = (byte) value;
    }

    public void setFlag(int x, int y, boolean flag) {
        this.cells[y][x] = (byte) (flag ? 1 : 0);
    }

    @Override
    public String toString() {
        // Each cell adds two characters and each row adds a newline; for example, a 3 by 2 grid
        // reserves 14 and produces exactly 14.
        final StringBuilder output = new StringBuilder(width * 2 * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] row = cells[y];
            for (int x = 0; x < width; x++) {
                switch (row[x]) {
                    case 0:
                        output.append(" 0");
                        break;
                    case 1:
                        output.append(" 1");
                        break;
                    default:
                        output.append("  ");
                        break;
                }
            }
            output.append('\n');
        }
        return output.toString();
    }
}
