/*
 * Writes bits into a caller-supplied byte array, most significant bit first, at the inherited
 * cursor bitPosition. Skipping only advances the cursor and leaves existing bits as they are,
 * while filling sets them to 1. Either can round the cursor up to a multiple of unitBits.
 */
package com.cytania.reader.tiff;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class BitBufferWriter extends AbstractBitBuffer {
    protected byte[] buffer;
    private int unitBits;
    protected int lineBitNum;

    public BitBufferWriter(byte[] buffer, int unitBits) {
        this.buffer = buffer;
        this.unitBits = unitBits;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(buffer);
    }

    /**
     * Fills specified number of bits with 1 starting at current offset
     * @param numBits number of bits to fill.
     */
    @Override
    void fillBits(int numBits) {
        // Example: bitPosition 5 and numBits 12 give end 17. The first loop sets bits 5 to 7 of
        // byte 0, the next writes 0xFF to byte 1, and the last sets the top bit of byte 2, leaving
        // bitPosition at 17.
        int end = bitPosition + numBits;

        int q = bitPosition >> 3;
        if (q >= buffer.length) return;

        int rbits = bitPosition & 7;
        if (rbits > 0) {
            int mask = (1 << (7 - rbits));
            byte b = buffer[q];
            while (true) {
                if (mask <= 0 || bitPosition >= end) break;
                b |= mask;
                mask >>= 1;
                bitPosition++;
            }
            buffer[q] = b;
        }

        // whole bytes are written at once
        int index = bitPosition >> 3;
        while (true) {
            // This loop starts byte-aligned, since the partial loop stops at a byte end or at end,
            // and runs while eight or more bits remain.
            if (bitPosition >= end - 7) break;
            buffer[index++] = (byte) 0xFF;
            bitPosition += 8;
        }
        while (true) {
            if (bitPosition >= end) return;
            int idx = bitPosition >> 3;
            int bit = bitPosition & 7;
            buffer[idx] |= 1 << (7 - bit);
            bitPosition++;
        }
    }

    @Override
    void skipToUnit() {
        // For unitBits 8 and bitPosition 13, r is 5 and the cursor moves 3 bits to 16; an aligned
        // cursor stays put.
        int r = bitPosition % unitBits;
        if (r != 0) {
            skipBits(unitBits - r);
        }
    }

    @Override
    void fillToUnit() {
        int r = bitPosition % unitBits;
        if (r != 0) {
            fillBits(unitBits - r);
        }
    }

    @Override
    void skipBits(int numBits) {
        bitPosition += numBits;
    }

    @Override
    void skipUnits(int numUnits) {
        bitPosition += unitBits * numUnits;
    }
}
