package io.counting;

import java.io.OutputStream;

/**
 * Discards all data and only counts how many bytes were written.
 */
final class ByteCountingOutputStream extends OutputStream {
    private long count = 0;

    @Override
    public void write(final int i) { //写一个字节
        ++count;
    }

    @Override
    public void write(final byte[] array) { //写字节数组
        // A null array throws NullPointerException.
        count += array.length;
    }

    @Override
    public void write(final byte[] array, final int off, final int len) { //写字节数组的一部分(从偏移off起len个字节)
        // The off + len < 0 test catches int overflow when both values are large.
        if ((off < 0) || (off > array.length) || (len < 0) ||
                ((off + len) > array.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        }
        count += len;
    }

    /**
     * Get the number of bytes that have been sent to this stream
     * to be written
     * 得到这条流将写入字节数
     */
    long getCount() {
        return count;
    }
}
