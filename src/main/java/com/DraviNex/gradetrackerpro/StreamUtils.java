/*
 * Provides array-bounds checking and a loop that fills a byte range completely from an
 * InputStream, blocking until it is full or throwing at end of stream.
 */
package com.DraviNex.gradetrackerpro;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

public final class StreamUtils {
    private static AtomicReference<byte[]> cachedBuffer =
            new AtomicReference<byte[]>();

    /**
     * (offset | count) is negative exactly when either value is negative. Comparing arrayLength -
     * offset with count avoids the overflow that offset + count could hit. Example: length 10,
     * offset 8, count 3 leaves 2 < 3, so it throws.
     */
    public static void checkOffsetAndCount(int arrayLength, int offset, int count) {
        if ((offset | count) < 0 || offset > arrayLength ||
                arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Reads exactly <code>byteCount</code> bytes into <code>dst</code> starting at
     * <code>offset</code>, throwing EOFException if the stream ends first.
     */
    public static void readFully(InputStream in, byte[] dst, int offset, int byteCount) throws IOException {
        // A zero count returns before the null and bounds checks, so it succeeds even with null
        // arguments.
        if (byteCount == 0) {
            return;
        }
        if (in == null) {
            throw new NullPointerException("in == null");
        }
        if (dst == null) {
            throw new NullPointerException("dst == null");
        }
        checkOffsetAndCount(dst.length, offset, byteCount);
        // read may return fewer bytes than asked, so the loop advances offset and shrinks
        // byteCount until the range is full; a negative result means the stream ended early.
        while (byteCount > 0) {
            int bytesRead = in.read(dst, offset, byteCount);
            if (bytesRead < 0) {
                throw new EOFException();
            }
            offset += bytesRead;
            byteCount -= bytesRead;
        }
    }
}
