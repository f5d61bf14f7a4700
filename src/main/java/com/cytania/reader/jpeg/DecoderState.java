/*
 * Snapshot of decoder progress: stream position, bit-buffer values, the current scan and a private
 * copy of the DC predictors.
 */
package com.cytania.reader.jpeg;

class DecoderState {
    final long position;
    int vbits;
    int buffer;
    ScanInfo scan;
    protected final int[] PRED;

    DecoderState(long position, int vbits, int buffer, int[] PRED, ScanInfo scan) {
        this.position = position;
        this.vbits = vbits;
        this.buffer = buffer;
        this.scan = scan;
        // Cloned so later predictor updates by the decoder leave this snapshot unchanged.
        this.PRED = PRED.clone();
    }
}
