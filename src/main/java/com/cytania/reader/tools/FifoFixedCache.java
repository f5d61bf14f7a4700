/*
 * A fixed-capacity queue over the inherited element array, with read and write positions that only
 * move forward until reset. Elements can be looked at in place by absolute index or relative to
 * the read position, and freed from the read end.
 */
package com.cytania.reader.tools;

import com.cytania.java.util.Fifo;

public class FifoFixedCache extends Fifo {

    public FifoFixedCache(int cacheSize) {
        super(cacheSize);
    }

    @Override
    protected void checkWritePos() {
        // A write past the end throws instead of wrapping.
        if (writePos >= elements.length) {
            throw new ArrayIndexOutOfBoundsException(writePos);
        }
    }

    public Object peekAbsolute(int pos) {
        return elements[pos];
    }

    public Object peekRelative(int pos) {
        return elements[readPos + pos];
    }

    /**
     * Nulls the freed slots so they no longer hold references, then moves readPos past them.
     */
    public void remove(int elementsToFreeRead) {
        for (int i = 0; i < elementsToFreeRead; i++) {
            elements[readPos + i] = null;
        }
        readPos += elementsToFreeRead;
    }

    /**
     * Only rewinds the positions, and the stored references stay in the array.
     */
    public void reset() {
        readPos = 0;
        writePos = 0;
    }
}
