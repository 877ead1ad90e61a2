/*
 * Checks ByteGrid: cells are addressed x then y, set values are cut to their low eight bits, and
 * the grid prints row by row.
 */
package grid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteGridTest {
    @Test
    public void cellsAreAddressedXThenYAndKeepTheLowEightBits() {
        ByteGrid grid = new ByteGrid(3, 2);
        grid.set(2, 1, 300);
        grid.setFlag(0, 1, true);
        // 300 keeps only its low eight bits: 300 - 256 = 44.
        assertEquals(44, grid.get(2, 1));
        assertEquals(44, grid.getCells()[1][2]);
        assertEquals(1, grid.get(0, 1));
        assertEquals(0, grid.get(1, 0));
    }

    @Test
    public void printsZeroesOnesAndBlanksRowByRow() {
        ByteGrid grid = new ByteGrid(3, 2);
        grid.fill((byte) 1);
        grid.set(1, 0, 0);
        grid.set(2, 1, -1);
        // Each cell prints as two characters, and -1 prints as two blanks.
        assertEquals(" 1 0 1\n 1 1  \n", grid.toString());
    }
}
