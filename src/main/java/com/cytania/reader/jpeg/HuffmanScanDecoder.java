/*
 * Decodes Huffman-coded coefficient blocks for one scan. decodeBlock clears the block and, if the
 * scan starts at coefficient 0, decodes a DC difference and adds it to the per-component predictor
 * in PRED. If the scan reaches past 0, it then decodes AC run/size symbols into zigzag positions
 * through deZZ, and always dequantizes afterwards. Lookup tables are built from scan.tables, with
 * class 0 holding DC tables and class 1 holding AC tables. saveState and restoreState carry the
 * bit-buffer values and predictors so decoding can resume.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;
import com.cytania.uio.ba.BitBufferIn;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * JPEG Huffman entropy decoder.
 */
class HuffmanScanDecoder extends JpegEntropyDecoder {

    /**
     * Bound to the current input; setInput must recreate it whenever the input changes.
     */
    BitBufferIn bitIn;
    /**
     * Same 2x4 layout as JpegTables.huffmanTables, indexed [class][table id].
     */
    HuffmanLookup[][] huffTables = new HuffmanLookup[2][4];

    protected HuffmanScanDecoder() {
    }

    @SuppressWarnings("CopyConstructorMissesField")
    HuffmanScanDecoder(JpegEntropyDecoder d) {
        this(d.scan, d.PRED, d.interleaved, d.in);
    }

    HuffmanScanDecoder(ScanInfo scan, int[] PRED, boolean interleaved, InputStream in) {
        super(scan, PRED, interleaved, true, in);
        this.bitIn = BitBufferIn.create(in);
        // initTables reads scan.tables, so the superclass constructor must have set scan first.
        initTables();
    }

    @Override
    void setInput(MarkerAwareInputStream in) {
        this.in = in;
        // The new bit buffer starts empty, so bits still held by the old one are not carried over.
        bitIn = BitBufferIn.create(in);
    }

    @Override
    void decodeBlock(short[][] block, int acTable, int dcTable, int quantTable, int component)
            throws IOException {
        // Cleared first because only decoded coefficients are written, and an end-of-block leaves
        // the rest at zero.
        for (int y = 0; y < block.length; y++)
            for (int x = 0; x < block[y].length; x++)
                block[y][x] = 0;

        try {
            if (scan.spectralStart == 0) {
                decodeDCs(component, dcTable, block);
            }

            if (scan.spectralEnd > 0) {
                // Called for its check only: it throws ImageEndException for a missing AC table
                // before decodeACs indexes huffTables directly.
                lookup(1, acTable);
                decodeACs(acTable, block);
            }
        } catch (NullPointerException e) {
            Debug.print(e);
            throw new ImageEndException();
        } catch (EOFException e) {
            throw new ImageEndException();
        } finally {
            // Runs even when decoding fails, so a partly decoded block is still dequantized before
            // the exception propagates.
            dequ(block, quantTable);
        }
    }

    /**
     * @param component component number
     * @param dcTable   number of Huffman table to use (according to scan settings)
     * @param block     data block
     * @throws IOException if something goes wrong
     */
    protected void decodeDCs(int component, int dcTable, short[][] block) throws IOException {
        int ssss = decodeDCValue(dcTable);
        // The decoded value is a difference. For example, PRED 100 and a difference of -3 store 97
        // at [0][0] and keep 97 for the next block of this component.
        PRED[component] += ssss;
        block[0][0] = (short) PRED[component];
    }

    /**
     * Decodes (DC value - DC value of the previous MCU).
     *
     * @param dcTable number of Huffman table to use (according to scan settings)
     * @return decoded DC value.
     * @throws IOException if something goes wrong
     */
    protected int decodeDCValue(int dcTable) throws IOException {
        HuffmanLookup dctLookup = lookup(0, dcTable);
        // A negative peek means the input has no more bits. The window picks the code length to
        // drop, and the symbol gives how many extra bits follow.
        int code = bitIn.peek(dctLookup.maxLength);
        if (code < 0) throw new ImageEndException();

        int codeLength = dctLookup.codeLengths[code];
        int bitStringLength = dctLookup.values[code];
        bitIn.drop(codeLength);
        int symbol = bitIn.get(bitStringLength);
        return extendSign(symbol, bitStringLength);
    }

    private HuffmanLookup lookup(int tableClass, int id) throws IOException {
        // Rejects ids outside 0..3 and slots whose table was never defined.
        if (id < 0 || id >= huffTables[tableClass].length || huffTables[tableClass][id] == null) {
            throw new ImageEndException();
        }
        return huffTables[tableClass][id];
    }

    private void decodeACs(int acTable, short[][] block) {
        try {
            int r = 0;
            // In a scan that includes the DC coefficient, AC decoding starts at index 1; otherwise
            // it starts at the scan's first coefficient.
            int k = scan.spectralStart == 0 ? 1 : scan.spectralStart;
            HuffmanLookup actLookup = huffTables[1][acTable];

            int[] values = actLookup.values;
            int[] codeLengths = actLookup.codeLengths;

            decode_del:
            while (k <= scan.spectralEnd) {
                int byteAhead;
                int rs;

                int code = bitIn.peek(actLookup.maxLength);
                if (code < 0) throw new ImageEndException();
                int codeLength = codeLengths[code];
                int bitStringLength = values[code];// this is actually 'rs'
                byteAhead = bitStringLength;
                bitIn.drop(codeLength);


                // 0xF0 skips a run of 16 zero coefficients without reading extra bits.
                if (byteAhead == 0xF0) {
                    k += 16;
                    continue decode_del;
                }

                int ssss = byteAhead & 0x0F;
                if (ssss == 0) {
                    // End Of Block part. rest of values in the data block equal to zero
                    break;
                }
                rs = (byteAhead >> 4) & 0x0F;
                r = rs;

                // The high nibble is the number of zero coefficients skipped. For example, symbol
                // 0x32 at k=5 moves to k=8, reads 2 bits and stores the value at zigzag position
                // 8.
                k += r;

                int symbol = bitIn.get(ssss);

                int value = extendSign(symbol, ssss);

                // A run can carry k past the scan's last coefficient, so the store is guarded.
                if (k <= scan.spectralEnd) {
                    block[deZZ[k][0]][deZZ[k][1]] = (short) value;
                }

                // The post-increment moves k to the next coefficient, and the loop stops after the
                // scan's last index has been handled.
                if (k++ == scan.spectralEnd) {
                    break decode_del;
                }
            }

        } catch (IOException e) {
            // read errors end AC decoding of this block
        }
    }

    private void initTables() {
        for (int i = 0; i < scan.tables.huffmanTables.length; i++) {
            HuffmanTable[] tables = scan.tables.huffmanTables[i];
            for (int j = 0; j < tables.length; j++) {
                HuffmanTable table = tables[j];
                if (table != null) {
                    huffTables[i][j] = table.getHelper();
                    // With QuantizationTable.DEBUG set, every slot is left null, so lookup throws
                    // ImageEndException for any table.
                    if (QuantizationTable.DEBUG)
                        huffTables[i][j] = null;
                } else {
                    huffTables[i][j] = null;
                }
            }
        }
    }

    @Override
    void restoreState(DecoderState state) {
        super.restoreState(state);
        // Buffer contents and valid-bit count come from the snapshot, so restoring depends on the
        // position set by the superclass.
        bitIn.setBuffer(state.buffer);
        bitIn.setVbits(state.vbits);
    }

    @Override
    DecoderState saveState(long position) {
        // DecoderState clones PRED, so further decoding does not change the saved predictors.
        return new DecoderState(position, bitIn.getVbits(), bitIn.getBuffer(), PRED, scan);
    }

    @Override
    void reset() {
        super.reset();
        try {
            // Drops leftover bits so reading resumes at a whole byte; a failure here is printed
            // and otherwise ignored.
            bitIn.skipToByteBoundary();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
