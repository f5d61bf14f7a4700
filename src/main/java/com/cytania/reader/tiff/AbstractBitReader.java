/*
 * Holds the read cursor shared by bit readers, a byte offset plus a bit offset inside that byte,
 * along with the fill order and trailing-bit flag that subclasses consult when reading, rewinding
 * or aligning.
 */
package com.cytania.reader.tiff;

import java.io.EOFException;
import java.io.IOException;

abstract class AbstractBitReader {

    int byteOffset;
    int bitOffset;

    int fillOrder;
    int trailingBit;

    public AbstractBitReader(int fillOrder) {
        this.fillOrder = fillOrder;
    }

    protected abstract void skipToByteBoundary() throws IOException;

    protected abstract int findNextLine() throws IOException, EOFException;

    protected abstract int nextNBits(int nBits) throws IOException;

    protected abstract int nextLesserThan8Bits(int nBits) throws IOException;

    protected abstract void moveBack(int nBits);
}
