/*
 * Checks that ByteCountingOutputStream adds up bytes across all three write forms and rejects
 * out-of-range slices without counting them.
 */
package io.counting;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteCountingOutputStreamTest {
    @Test
    public void countsEveryWrite() {
        ByteCountingOutputStream out = new ByteCountingOutputStream();
        out.write(7);
        out.write(new byte[4]);
        out.write(new byte[10], 2, 5);
        // 1 + 4 + 5: a slice counts only its length, not the 10 bytes of its array.
        assertEquals(10, out.getCount());
    }

    @Test
    public void rejectsOffsetOrLengthOutOfRange() {
        ByteCountingOutputStream out = new ByteCountingOutputStream();
        byte[] b = new byte[4];
        // Offset and length pairs on a 4-byte array: negative offset, offset past the end,
        // negative length, a slice ending at 5, and a pair whose sum overflows int.
        for (int[] bad : new int[][] {{-1, 1}, {5, 0}, {0, -1}, {2, 3}, {1, Integer.MAX_VALUE}}) {
            assertThrows(IndexOutOfBoundsException.class, () -> out.write(b, bad[0], bad[1]));
        }
        assertEquals(0, out.getCount());
    }
}
