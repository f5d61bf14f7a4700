/*
 * Passes bytes through to the wrapped stream while watching for the byte pair FF D9, the JPEG
 * end-of-image marker. Once that pair has been written, any further write throws
 * StopWriteException so the caller can stop copying.
 */
package com.cytania.reader.eps;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class EoiDetectingOutputStream extends FilterOutputStream {
    public EoiDetectingOutputStream(OutputStream os) {
        super(os);
    }

    boolean finished;
    boolean previousWasFF;

    @Override
    public void write(int b) throws IOException {
        if (finished) {
            throw new StopWriteException(null);
        }
        int value = b & 0xff;
        if (previousWasFF) {
            if (value == 0xd9) {
                finished = true;
            }
        }
        if (value == 0xff) {
            previousWasFF = true;
            // When EpsFile.flag is set, an FF byte does not arm the detection, so the marker is
            // not seen.
            if (EpsFile.flag) {
                previousWasFF = false;
            }
        } else {
            previousWasFF = false;
        }
        // The D9 that completes the marker is still written before writing stops.
        super.write(b);
    }
}
