/*
 * Reads bit fields most significant bit first from a byte array, mapping each byte through
 * BitTables.flipTable first when fillOrder is 2 and throwing IOException for any fill order other
 * than 1 or 2. The inherited byteOffset and bitOffset form the cursor that the reads advance,
 * moveBack rewinds and skipToByteBoundary aligns. Every forward byte step goes through incr.
 * findNextLine uses both readers to slide bit by bit to the next 000000000001 code.
 */
package com.cytania.reader.tiff;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads bits from a byte array in the given fill order.
 */
class BitStreamReader extends AbstractBitReader {

    byte[] data;

    public BitStreamReader(int fillOrder, byte data[]) {
        super(fillOrder);
        this.data = data;
    }

    @Override
    protected void moveBack(int nBits) {
        // Whole bytes come off byteOffset first, then the remaining bits are borrowed from
        // bitOffset. For bitOffset 3 and nBits 13, byteOffset drops by 1, nbo is -2, so it drops
        // once more and bitOffset becomes 6, exactly 13 bits back.
        if (nBits > 8) {
            int s = nBits / 8;
            byteOffset -= s;
            nBits %= 8;
        }
        int nbo = bitOffset - nBits;

        while (true) {
            if (nbo < 0) {
                byteOffset--;
                nbo = 8 + nbo;
            } else {
                break;
            }
        }
        bitOffset = nbo;
    }

    @Override
    protected int nextLesserThan8Bits(int numBits) throws IOException {
        int b1, b2;

        int len = data.length - 1;

        // A cursor past the end returns 16 without moving. At the last byte b2 is 0, so bits
        // requested beyond the data read as zeros.
        if (byteOffset < data.length) {
            if (fillOrder == 1) {
                b1 = data[byteOffset];
                b2 = (byteOffset == len) ? 0 : data[byteOffset + 1];
            } else if (fillOrder == 2) {
                b1 = BitTables.flipTable[data[byteOffset] & 255];
                b2 = (byteOffset == len) ? 0 : BitTables.flipTable[data[byteOffset + 1] & 255];
            } else {
                throw new IOException(errorMessage);
            }
        } else {
            return 16;
        }

        // If the bits fit in the current byte (shift2 >= 0), b1 is masked and shifted down.
        // Otherwise the rest of b1 is shifted up by the shortfall and the top bitsNeeded bits of
        // b2 fill the gap. Example: bitOffset 6 and numBits 5 take 2 bits of b1 shifted left 3 and
        // 3 bits of b2 shifted right 5, ending on the next byte at bitOffset 3.
        int bitsLeft = 8 - bitOffset;
        int bitsNeeded = numBits - bitsLeft;
        int shift2 = bitsLeft - numBits;
        int result;

        if (shift2 >= 0) {
            result = (b1 & BitTables.table1[bitsLeft]) >>> shift2;
            bitOffset += numBits;

            if (bitOffset == 8) {
                bitOffset = 0;
                incr();
            }
        } else {
            int i1 = (b1 & BitTables.table1[bitsLeft]) << -shift2;
            int i2 = (b2 & BitTables.table2[bitsNeeded]) >>> 8 - bitsNeeded;
            result = i1 | i2;
            incr();
            bitOffset = bitsNeeded;
        }
        return result;
    }

    protected void incr() throws IOException {
        byteOffset++;
    }

    /**
     * reads 'numBits' bits starting from the current position
     */
    @Override
    protected int nextNBits(int numBits) throws IOException {
        int res;
        int extraBits;

        int b1, b2, b3;
        int len = data.length - 1;

        // Past the last byte this returns 0 without moving. Missing later bytes read as 0, and at
        // most three bytes b1 to b3 are combined, so the current byte is always fully used.
        if (byteOffset > len) {
            return 0;
        }

        if (fillOrder == 1) {
            b1 = data[byteOffset];
            b2 = 0;
            b3 = 0;
            if (byteOffset + 1 == len) {
                b2 = data[byteOffset + 1];
            } else if (byteOffset != len) {
                b2 = data[byteOffset + 1];
                b3 = data[byteOffset + 2];
            }

        } else if (fillOrder == 2) {
            b1 = BitTables.flipTable[data[byteOffset] & 255];
            b2 = 0;
            b3 = 0;
            if (byteOffset + 1 == len) {
                b2 = BitTables.flipTable[data[byteOffset + 1] & 255];
            } else if (byteOffset != len) {
                b2 = BitTables.flipTable[data[byteOffset + 1] & 255];
                b3 = BitTables.flipTable[data[byteOffset + 2] & 255];
            }

        } else {
            throw new IOException(errorMessage);
        }

        int bitsLeft = 8 - bitOffset;
        int bitsNeeded = numBits - bitsLeft;
        if (bitsNeeded > 8) {
            extraBits = bitsNeeded - 8;
            bitsNeeded = 8;
        } else {
            extraBits = 0;
        }

        incr();

        int i1 = (b1 & BitTables.table1[bitsLeft]) << (numBits - bitsLeft);
        int i2 = (b2 & BitTables.table2[bitsNeeded]) >>> (8 - bitsNeeded);

        // Example: bitOffset 2 and numBits 16 give bitsLeft 6, bitsNeeded 8 and extraBits 2. The
        // result is 6 bits of b1, all of b2 and the top 2 bits of b3, and the cursor ends two
        // bytes on at bitOffset 2.
        if (extraBits != 0) {
            i2 = i2 << extraBits | (b3 & BitTables.table2[extraBits]) >>> (8 - extraBits);
            incr();
            bitOffset = extraBits;
        } else if (bitsNeeded == 8) {
            bitOffset = 0;
            incr();
        } else {
            bitOffset = bitsNeeded;
        }

        res = i1 | i2;
        return res;
    }


    /**
     * finds the first 000000000001 starting from current position
     *
     * @return int
     */
    @Override
    protected int findNextLine() throws IOException, EOFException {
        int totalLen = data.length * 8 - 1;
        int total = totalLen - 12;
        int current = byteOffset * 8 + bitOffset;
        int bits;
        while (true) {
            if (current > total) {
                throw new EOFException();
            }
            // A 12-bit window is read, then slid one bit at a time by keeping its low 11 bits,
            // shifting them up and appending the next bit. This stops when the window equals 1 or
            // the data runs out, and a failed search loops back to throw EOFException.
            bits = nextNBits(12);

            current += 12;
            while (bits != 1 && current < totalLen) {
                bits = (bits & 2047) << 1 | nextLesserThan8Bits(1) & 1;
                current++;
            }
            if (bits != 1) {
                continue;
            }
            // With trailingBit set, the bit after the code is returned instead of 1. If the code
            // ends the data, the loop comes round and throws EOFException.
            if (trailingBit != 1) {
                return 1;
            }
            if (current < totalLen) {
                return nextLesserThan8Bits(1);
            }
        }
    }

    /**
     * skips to the next byte boundary
     *
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void skipToByteBoundary() throws IOException {
        // An already aligned cursor stays where it is.
        if (bitOffset != 0) {
            incr();
            bitOffset = 0;
        }
    }

    private static final char XOR_PASS[] = {'l', '"', '?', '!', 'p',};
    private static final String errorMessage;

    static {
        char[] xor = "".toCharArray();
        for (int i = 0; i < xor.length; i++) {
            xor[i] ^= XOR_PASS[i % XOR_PASS.length];
        }

        errorMessage = new String(xor).intern();
    }
}
