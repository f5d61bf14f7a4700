/*
 * Turns a Huffman table into flat arrays indexed by a fixed-width bit window, so one peek of
 * maxLength bits gives both the symbol and its code length. The constructor finds the longest code
 * length and then fills every window value that starts with a given code. Windows not covered by
 * any code keep 0 in every array.
 */
package com.cytania.reader.jpeg;

class HuffmanLookup {
    // Lookup tables indexed by the next maxLength bits of the input.
    int maxLength;
    int[] values;
    int[] codeLengths;
    int[] extraValues;
    int[] extraLengths;

    HuffmanLookup(HuffmanTable huffman) {
        // An all-zero size list gives maxLength 0 and tables of length 1.
        maxLength = maxCodeLength(huffman);
        int[][] vals = buildLookup(huffman, maxLength);
        values = vals[0];
        codeLengths = vals[1];
        extraValues = vals[2];
        extraLengths = vals[3];
    }

    private static int maxCodeLength(HuffmanTable huffman) {
        int maxLength = 0;
        for (int i = 0; i < huffman.HUFFSIZE.length; i++) {
            maxLength = Math.max(maxLength, huffman.HUFFSIZE[i]);
        }
        return maxLength;
    }

    /**
     * The code and size arrays must be at least as long as HUFFVAL, because they are indexed in
     * step with it.
     */
    static int[][] buildLookup(HuffmanTable huff, int maxLength) {
        int[] huffcode = huff.HUFFCODE;
        int[] huffsize = huff.HUFFSIZE;
        int[] huffval = huff.HUFFVAL;
        int[][] vals = new int[4][1 << maxLength];

        for (int i = 0; i < huffval.length; i++) {
            int hc = huffcode[i];
            int hs = huffsize[i];
            int hv = huffval[i];

            if (hs > 0) {
                // A code of length hs owns 2^(maxLength-hs) consecutive window values, and each
                // one gets the same symbol and length.
                int[] chunks = enumerateCodes(hc, hs, maxLength);
                for (int chunk : chunks) {
                    vals[0][chunk] = hv;
                    vals[1][chunk] = hs;
                    // 0xF0 and symbols whose low nibble is 0 carry no extra bits, so their extra
                    // entries stay 0.
                    if (hv != 0xF0) {
                        int sss = hv & 0x0F;
                        if (sss != 0) {
                            int rs = (hv >> 4) & 0x0F;
                            int z = chunk >> (maxLength - sss + hs - 1);
                            z = z & ((1 << sss) - 1);
                            int value = extend(z, sss);
                            vals[2][chunk] = value;
                            vals[3][chunk] = sss;
                        }
                    }
                }
            }
        }

        return vals;
    }

    static final int extend(int v, int t) {
        // Values below 2^(t-1) stand for negatives: with t=3, v=2 becomes 2-8+1 = -5, while v=5
        // stays 5. Callers in this class pass t of at least 1.
        if (v < (1 << (t - 1))) {
            v = v + (-1 << t) + 1;
        }
        return v;
    }

    private static int[] enumerateCodes(int code, int length, int maxLength) {
        int unusedBits = maxLength - length;
        int count = 1 << unusedBits;
        int[] chunks = new int[count];
        for (int i = 0; i < count; i++) {
            // Example: code 0b10 of length 2 with maxLength 4 gives the window values 8, 9, 10 and
            // 11.
            int chunk = (code << unusedBits) | i;
            chunks[i] = chunk;
        }

        return chunks;
    }
}
