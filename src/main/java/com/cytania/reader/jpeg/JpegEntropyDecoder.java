/*
 * Decodes the entropy coded coefficients of one 8x8 block at a time and dequantizes them.
 * decodeBlock adds the DC difference to a per-component predictor, then either stores or only
 * consumes the AC coefficients of the scan's spectral range, and finally calls dequ. Every Huffman
 * code and extra bit is taken from one bit buffer (B, CNT) fed byte by byte from in, so blocks
 * must be decoded in stream order. reset clears that buffer and the predictors, and saveState and
 * restoreState capture and reinstate them.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads Huffman coded coefficients of 8x8 blocks.
 */
class JpegEntropyDecoder {
    /**
     * Maps a zigzag index k (0..63) to the {row, column} of that coefficient in the block, e.g.
     * k=2 gives {1,0} and k=5 gives {0,2}; decodeACCoefficients places each coefficient through
     * it.
     */
    protected static final byte[][] deZZ;

    static {
        byte[][] positions = new byte[64][];
        positions[0] = new byte[]{0, 0};
        positions[1] = new byte[]{0, 1};
        positions[2] = new byte[]{1, 0};
        positions[3] = new byte[]{2, 0};
        positions[4] = new byte[]{1, 1};
        positions[5] = new byte[]{0, 2};
        positions[6] = new byte[]{0, 3};
        positions[7] = new byte[]{1, 2};
        positions[8] = new byte[]{2, 1};
        positions[9] = new byte[]{3, 0};
        positions[10] = new byte[]{4, 0};
        positions[11] = new byte[]{3, 1};
        positions[12] = new byte[]{2, 2};
        positions[13] = new byte[]{1, 3};
        positions[14] = new byte[]{0, 4};
        positions[15] = new byte[]{0, 5};
        positions[16] = new byte[]{1, 4};
        positions[17] = new byte[]{2, 3};
        positions[18] = new byte[]{3, 2};
        positions[19] = new byte[]{4, 1};
        positions[20] = new byte[]{5, 0};
        positions[21] = new byte[]{6, 0};
        positions[22] = new byte[]{5, 1};
        positions[23] = new byte[]{4, 2};
        positions[24] = new byte[]{3, 3};
        positions[25] = new byte[]{2, 4};
        positions[26] = new byte[]{1, 5};
        positions[27] = new byte[]{0, 6};
        positions[28] = new byte[]{0, 7};
        positions[29] = new byte[]{1, 6};
        positions[30] = new byte[]{2, 5};
        positions[31] = new byte[]{3, 4};
        positions[32] = new byte[]{4, 3};
        positions[33] = new byte[]{5, 2};
        positions[34] = new byte[]{6, 1};
        positions[35] = new byte[]{7, 0};
        positions[36] = new byte[]{7, 1};
        positions[37] = new byte[]{6, 2};
        positions[38] = new byte[]{5, 3};
        positions[39] = new byte[]{4, 4};
        positions[40] = new byte[]{3, 5};
        positions[41] = new byte[]{2, 6};
        positions[42] = new byte[]{1, 7};
        positions[43] = new byte[]{2, 7};
        positions[44] = new byte[]{3, 6};
        positions[45] = new byte[]{4, 5};
        positions[46] = new byte[]{5, 4};
        positions[47] = new byte[]{6, 3};
        positions[48] = new byte[]{7, 2};
        positions[49] = new byte[]{7, 3};
        positions[50] = new byte[]{6, 4};
        positions[51] = new byte[]{5, 5};
        positions[52] = new byte[]{4, 6};
        positions[53] = new byte[]{3, 7};
        positions[54] = new byte[]{4, 7};
        positions[55] = new byte[]{5, 6};
        positions[56] = new byte[]{6, 5};
        positions[57] = new byte[]{7, 4};
        positions[58] = new byte[]{7, 5};
        positions[59] = new byte[]{6, 6};
        positions[60] = new byte[]{5, 7};
        positions[61] = new byte[]{6, 7};
        positions[62] = new byte[]{7, 6};
        positions[63] = new byte[]{7, 7};
        deZZ = positions;
    }

    /**
     * DC coeffs
     */
    protected static final int DC = 0;
    /**
     * AC coeffs
     */
    protected static final int AC = 1;

    protected InputStream in;
    protected ScanInfo scan;
    /**
     * Predictor for DC coeff differences
     */
    protected final int[] PRED;
    // number of valid bits in B
    protected int CNT;
    // bits read from the input but not consumed yet
    protected int B;
    /**
     * true if decoded AC coefficients are stored in the block, false if they are only skipped
     */
    boolean successive = true;

    boolean interleaved;

    /**
     * true if dequ() multiplies the block with the quantization table
     */
    boolean dequantEnabled = true;

    /**
     * Leaves scan and in unset; if decodeBlock runs before they are provided, the resulting
     * NullPointerException surfaces as ImageEndException.
     */
    protected JpegEntropyDecoder() {
        PRED = new int[12];
    }

    /**
     * Copies pred element by element, so later changes to the caller's array do not reach this
     * decoder.
     */
    JpegEntropyDecoder(ScanInfo scanInfo, int[] pred,
                       boolean _interleaved, boolean _successive, InputStream in) {
        scan = new ScanInfo(scanInfo);
        PRED = new int[pred.length];
        for (int i = 0; i < pred.length; i++) {
            PRED[i] = pred[i];
        }
        interleaved = _interleaved;
        this.successive = _successive;
        this.in = in;
    }

    void setInput(MarkerAwareInputStream in) {
        this.in = in;
    }

    /**
     * After this the next readBits starts on a fresh input byte and every DC difference is added
     * to 0.
     */
    void reset() {
        B = 0;
        CNT = 0;
        for (int i = 0; i < PRED.length; i++) {
            PRED[i] = 0;
        }
    }

    /**
     * Ai selects the AC Huffman table, Ti the DC table, Qi the quantization table and cn the
     * predictor slot. info carries each Huffman code length between decodeHuffman and
     * decodeHuffmanCode.
     */
    void decodeBlock(short[][] block, int Ai, int Ti, int Qi, int cn) throws IOException {
        int[] info = new int[1];

        try {
            if (scan.spectralStart == 0) {//DC
                decodeDCs(info, cn, Ti, block);
            }
            if (scan.spectralEnd > 0) {
                if (successive) {
                    decodeACCoefficients(info, Ai, block);
                    if (QuantizationTable.flowFlag) skipACCoefficients(info, Ai);
                } else {
                    skipACCoefficients(info, Ai);
                }
            }
        } catch (NullPointerException e) {
            Debug.print(e);
            throw new ImageEndException();
        } catch (EOFException e) {
            throw new ImageEndException();
        }

        dequ(block, Qi);
    }

    /**
     * The short cast keeps only the low 16 bits of each product.
     */
    protected void dequ(short[][] block, int Qi) {
        if (dequantEnabled) {
            int[][] Q = scan.tables.quantTables[Qi].matrix;
            for (int i = 0; i < block.length; i++) {
                for (int j = 0; j < block[i].length; j++) {
                    block[i][j] = (short) (Q[i][j] * (block[i][j]));
                }
            }
        }
    }

    /**
     * Writes the block multiplied with the zigzag ordered quantization values to dest.
     */
    void dequantizeTo(short[][] block, short[][] dest, int Qi) {
        int k = 0;
        for (int i = 0; i < block.length; i++) {
            for (int j = 0; j < block[i].length; j++) {
                try {
                    // zigzagValues is in zigzag order, so the row-major counter k is mapped
                    // through zigzagOrder; e.g. k=8 (row 1, column 0) reads zigzagValues[2].
                    dest[i][j] = (short) (block[i][j] * scan.tables.quantTables[Qi].zigzagValues[zigzagOrder[k++]]);
                } catch (NullPointerException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Values below 2^(nBits-1) are negative: for nBits=3, 2 becomes 2-8+1=-5 while 5 stays 5. For
     * nBits=0, 1 << -1 wraps to Integer.MIN_VALUE, so 0 is returned unchanged.
     */
    final int extendSign(int additional, int nBits) {
        if (additional < (1 << (nBits - 1))) {
            additional += (-1 << nBits) + 1;
        }
        return additional;
    }

    /**
     * E.g. predictor 100 and difference -5 store 95 at [0][0], and 95 becomes the new predictor.
     */
    protected void decodeDCs(int[] info, int component, int Ti, short[][] block) throws IOException {
        int l = decodeDCValue(info, Ti);
        int v = PRED[component] + l;
        block[0][0] = (short) v;
        PRED[component] = v;
    }

    protected int decodeDCValue(int[] info, int Ti) throws IOException {
        int l = decodeHuffman(scan.tables.huffmanTables[DC][Ti], info);
        int additional = readBits(l);
        return extendSign(additional, l);
    }

    /**
     * Decodes the AC coefficients of the current spectral range into the block.
     */
    private void decodeACCoefficients(int[] info, int Ai, short[][] block) throws IOException {
        // Position 0 is the DC term, so the AC walk starts at 1 even when the scan starts at 0.
        int start = scan.spectralStart;
        start = ((start == 0) ? 1 : start);
        int k = start;
        HuffmanTable ht = scan.tables.huffmanTables[AC][Ai];
        while (k <= scan.spectralEnd) {
            int rs = decodeHuffman(ht, info);
            int s = rs & 0x0F;
            int ssss = rs >> 4 & 0x0F;

            // ZRL: run of 16 zero coefficients
            if (rs == 0xF0) {
                k += 16;
                continue;
            }

            // 0xF0 also has s == 0, so it must be tested first; any other symbol with s == 0 ends
            // the block.
            if (s == 0) {
                break;
            }
            k += ssss;
            if (k >= deZZ.length) {
                throw new ImageEndException();
            }
            // E.g. rs=0x23 at k=1: ssss moves k to 3, 3 bits 010 sign extend to -5, stored at
            // deZZ[3]={2,0}, and k becomes 4. Positions passed over are never written and keep
            // their prior contents.
            int mag = readBits(s);
            int val = extendSign(mag, s);
            block[deZZ[k][0]][deZZ[k][1]] = (short) val;
            ++k;
        }
    }

    /**
     * Consumes the same symbols and magnitude bits as decodeACCoefficients without storing, so the
     * bit stream stays aligned for the next block.
     */
    private void skipACCoefficients(int[] info, int Ai) throws IOException {
        int start = scan.spectralStart;
        start = ((start == 0) ? 1 : start);
        int k = start;
        HuffmanTable ht = scan.tables.huffmanTables[AC][Ai];
        while (k <= scan.spectralEnd) {
            int rs = decodeHuffman(ht, info);
            int s = rs & 0x0F;
            int ssss = rs >> 4;

            // ZRL: run of 16 zero coefficients
            if (rs == 0xF0) {
                k += 16;
                continue;
            }

            if (s == 0) {
                break;
            }
            k += ssss;
            readBits(s);
            ++k;
        }
    }

    /**
     * The symbol index is VALPTR plus the code's offset from MINCODE for its length; e.g. length
     * 3, MINCODE 2, VALPTR 1 and code 3 give HUFFVAL[2].
     */
    int decodeHuffman(HuffmanTable ht, int[] ib) throws IOException {
        ib[0] = 1;
        int code = decodeHuffmanCode(ht, ib);
        int i = ht.VALPTR[ib[0]] + code - ht.MINCODE[ib[0]];
        return ht.HUFFVAL[i];
    }

    int decodeHuffmanCode(HuffmanTable ht, int[] ib) throws IOException {
        int code = readBits(1);
        int nBits = ib[0];
        // While the code exceeds MAXCODE for its current length, one more bit is appended.
        while (code > ht.MAXCODE[nBits]) {
            int bit = readBits(1);
            code = (code << 1) | bit;
            nBits++;
        }
        ib[0] = nBits;
        return code;
    }

    /**
     * Whole bytes are added at the low end of B until enough bits are buffered; the unread bits
     * are shifted to the top and the top nBits taken. E.g. CNT=3 holding 101, nBits=5, next byte
     * 0xC0: result 10111=23, CNT becomes 6.
     */
    int readBits(int nBits) throws IOException {
        if (nBits == 0) return 0;
        int cnt = CNT;
        int bBuff = B;
        while (cnt < nBits) {
            int by = in.read();
            if (by == -1) throw new EOFException();
            bBuff = (bBuff << 8) | (by & 0xFF);
            cnt += 8;
        }
        int val = (bBuff << (32 - cnt)) >>> (32 - nBits);
        B = bBuff;
        CNT = cnt - nBits;
        return val;
    }

    /**
     * The input stream is not repositioned here, so in must already stand where the saved bits
     * ended.
     */
    void restoreState(DecoderState state) {
        B = state.buffer;
        CNT = state.vbits;
        scan = state.scan;
        for (int i = 0; i < PRED.length; i++) {
            PRED[i] = state.PRED[i];
        }
    }

    DecoderState saveState(long offset) {
        return new DecoderState(offset, CNT, B, PRED, scan);
    }

    /**
     * Inverse of deZZ: row-major position 8 (row 1, column 0) gives 2, matching deZZ[2]={1,0}.
     */
    static int[] zigzagOrder = new int[]{
            0, 1, 5, 6, 14, 15, 27, 28,
            2, 4, 7, 13, 16, 26, 29, 42,
            3, 8, 12, 17, 25, 30, 41, 43,
            9, 11, 18, 24, 31, 40, 44, 53,
            10, 19, 23, 32, 39, 45, 52, 54,
            20, 22, 33, 38, 46, 51, 55, 60,
            21, 34, 37, 47, 50, 56, 59, 61,
            35, 36, 48, 49, 57, 58, 62, 63
    };
}
