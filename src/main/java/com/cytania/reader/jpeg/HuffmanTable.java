package com.cytania.reader.jpeg;

import java.io.DataOutput;
import java.io.IOException;
import java.util.logging.Logger;

public class HuffmanTable {

    public int Tc;    //Table class - 0 = DC table or lossless table, 1 = AC table.
    public int Th;    //Huffman table destination identifier
    /**
     * The BITS list sets is first field in the DHT marker segment. It contains
     * 16 entries each specifying the number of Huffman codes of length I (1<=I<=16). <br>
     * BITS list sets the number of Huffman codes of each length.
     */
    public int[] BITS = new int[17];

    /**
     * HUFFVAL identifies the symbol that is associated with each
     * code. The DHT marker segment contains a list of the (run, size) symbols assigned to each Huffman code
     * Its length (LI) is given by the sum [(16) of Li].
     */
    public int[] HUFFVAL = new int[256];
    /**
     * VALPTR is the index of first HUFFVAL value at current bit length
     */
    public int[] VALPTR = new int[17];
    public int[] MINCODE = new int[17];
    public int[] MAXCODE = new int[18];
    public int length;
    /**
     * table containing one HUFFSIZE entry for each bit size
     */
    public int[] HUFFSIZE = new int[257];
    public int[] HUFFCODE = new int[257];
    public int[] EHUFCO = new int[257];
    public int[] EHUFSI = new int[257];
    public long[] freq = new long[257];
    int codeCount;
    int[] others = new int[256];
    int valueCount;
    HuffmanLookup helper;

    // XOR-masked strings, unmasked once at class load
    private static final String[] stringTable = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for(int i = 0; i < cs.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 106;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * @param Tc    - Table class - 0 = DC table or lossless table, 1 = AC table.
     * @param Th    - Huffman table destination identifier
     * @param bits  data
     * @param huffval data
     */
    public HuffmanTable(int Tc, int Th, int[] bits, int[] huffval) {
        this.Tc = Tc;
        this.Th = Th;
        for(int i = 0; i < BITS.length; i++) {
            BITS[i] = bits[i];
        }
        for(int i = 1; i < BITS.length; i++) {
            if(BITS[i] < 0) {
                throw new IllegalArgumentException("Invalid Huffman code count: " + BITS[i]);
            }
        }
        valueCount = countValues();
        if(valueCount > HUFFVAL.length || valueCount > huffval.length) {
            throw new IllegalArgumentException("Invalid Huffman value count: " + valueCount);
        }
        //see C.2
        for(int i = 0; i < valueCount; i++) {
            HUFFVAL[i] = huffval[i];
        }
        length = valueCount;
        computeHuffSizes();
        computeHuffCodes();
        computeEhufTables();
        computeMaxCodes();
    }

    public HuffmanTable(int Tc, int Th) {
        this.Tc = Tc;
        this.Th = Th;
    }

    HuffmanLookup getHelper() {
        if(helper == null) {
            helper = new HuffmanLookup(this);
        }
        return helper;
    }

    public void writeTable(DataOutput out) throws IOException {
        out.write(((Tc << 4) & 0xf0) | (Th & 0xf));
        for(int i = 1; i < BITS.length; i++) {
            out.write(BITS[i]);
        }
        for(int i = 0; i < length; i++) {
            out.write(HUFFVAL[i]);
        }
    }

    /**
     * C.2 in T.81
     */
    final void computeHuffSizes() {
        int k = 0, i = 1, j = 1;

        do {
            while(j <= BITS[i]) {
                HUFFSIZE[k++] = i;
                j++;
            }
            i++;
            j = 1;
        } while(i <= 16);
        HUFFSIZE[k] = 0;
        codeCount = k;
    }

    /**
     * C.2 in T.81
     */
    final void computeHuffCodes() {
        int k = 0, code = 0, si = HUFFSIZE[0];

        for(; ; ) {
            HUFFCODE[k++] = code++;
            if((HUFFSIZE[k] != si)) {
                if(HUFFSIZE[k] == 0) {
                    return;
                }

                do {
                    code <<= 1;
                    si++;
                } while((HUFFSIZE[k] != si));
            }
        }
    }


    /**
     * C.2 in T.81
     */
    final void computeEhufTables() {
        for(int k = 0; k < codeCount; k++) {
            int i = HUFFVAL[k];
            EHUFCO[i] = HUFFCODE[k];
            EHUFSI[i] = HUFFSIZE[k];
        }
    }

    /**
     * C.2 in T.81
     */
    final void computeMaxCodes() {
        int p = 0;
        for(int l = 1; l <= 16; l++) {
            if(BITS[l] == 0) {
                MAXCODE[l] = -1;
            } else {
                VALPTR[l] = p;
                MINCODE[l] = HUFFCODE[p];
                p += BITS[l] - 1;
                MAXCODE[l] = HUFFCODE[p++];
            }
        }
    }

    /**
     * count Values for current table
     *
     * @return count of values
     */
    private int countValues() {
        int valueCount = 0;
        for(int i = 1; i <= 16; i++) {
            valueCount += BITS[i];
        }
        return valueCount;
    }

    public void debug() {
        printTable(stringTable[2], HUFFCODE);
        printTable(stringTable[5], MAXCODE);
        printTable(stringTable[1], MINCODE);
        printTable(stringTable[4], HUFFVAL);
        printTable(stringTable[6], HUFFSIZE);
        printTable(stringTable[3], VALPTR);
    }

    private static void printTable(String name, int[] table) {
        Logger logger = Logger.getLogger(stringTable[0]);
        for(int i = 0; i < table.length; i++) {
            logger.info(table[i] + "");
            logger.info(" ");
        }
    }

    public void generateOptimalTable() {
        int[] optBITS = new int[33];
        int[] codesize = new int[257];
        int[] others = new int[257];

        for(int i = 0; i < 257; i++) {
            others[i] = -1; // init links of others in chain
        }

        freq[256] = 1; // make dummy code

        for(; ; ) {
            int v1 = -1;
            long min1 = 1000000000L;

            // NOTE finds lowest frequency value, '<=' finds highest
            for(int i = 0; i <= 256; i++) {
                if((freq[i] > 0) && (freq[i] <= min1)) {
                    min1 = freq[i];
                    v1 = i;
                }
            }

            int v2 = -1;
            long min2 = 1000000000L;

            // NOTE finds lowest freq value != freq[v1], '<=' finds highest
            for(int i = 0; i <= 256; i++) {
                if((freq[i] > 0) && (freq[i] <= min2) && (i != v1)) {
                    min2 = freq[i];
                    v2 = i;
                }
            }

            if(v2 < 0) { // No more values to combine?
                break;
            }

            // Else combine freq's, thread codesize's, increment lists containing
            // them
            freq[v1] += freq[v2];
            freq[v2] = 0; // They got combined
            codesize[v1]++; // Increment codesize's containing v1

            while(others[v1] >= 0) {
                v1 = others[v1]; // move to next v1 in chain
                codesize[v1]++; // increment codesize's the chain
            }

            others[v1] = v2; // Chain this v1 to the next code (v2)
            codesize[v2]++; // increment codesize's containing v2

            while(others[v2] >= 0) {
                v2 = others[v2]; // move to next v2 in chain
                codesize[v2]++; // increment codesize's the chain
            }
        }

        for(int i = 0; i <= 256; i++) {
            if(codesize[i] > 0) {
                ++optBITS[codesize[i]]; // Get count of codes of each length
            }
        }

        for(int i = 32; i > 16; i--) {
            while(optBITS[i] > 0) {
                int j = i - 2;

                do {
                    if(optBITS[j] != 0) { // Look for nonzero count at smaller
                        // length.
                        break;
                    }
                    j--;
                } while(true);

                optBITS[i] -= 2; // Move two codes from length i...
                optBITS[i - 1]++; // to 1 code of length i-1,...

                optBITS[j + 1] += 2; // and 2 codes to length j+1...

                optBITS[j]--; // and 1 fewer code to length j.
            }
        }

        // Remove dummy code
        int d = 32;
        while(d > 0 && optBITS[d] == 0) {
            d--;
        }
        optBITS[d]--;

        // write data
        for(int k = 0; k < BITS.length; k++) {
            BITS[k] = optBITS[k];
        }

        int p = 0;
        for(int l = 1; l <= 32; l++) {
            for(int i = 0; i <= 255; i++) {
                if(codesize[i] == l) {
                    HUFFVAL[p++] = i;
                }
            }
        }

        int count = 0;
        for(int l = 1; l <= 16; l++) {
            count += BITS[l];
        }
        length = count;
    }

}
