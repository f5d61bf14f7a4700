/*
 * Signals that EoiDetectingOutputStream has already seen the end marker and accepts no more bytes;
 * the argument of the package-level constructor is not used.
 */
package com.cytania.reader.eps;

import java.io.IOException;

class StopWriteException extends IOException {
    private static final long serialVersionUID = 5980121042015582530L;

    private StopWriteException() {
    }

    StopWriteException(StopWriteException unused) {
        this();
    }
}
