/*
 * Error-mode reader: the next read of either kind throws the exception stored by a bulk read that
 * stopped at a marker. It clears that exception and switches the stream back to normal state
 * before throwing, so the read after that proceeds normally.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

/**
 * Error mode.
 */
class PendingErrorReader extends ByteReader {
    final JpegSegmentStream stream;

    PendingErrorReader(JpegSegmentStream stream) {
        super(stream);
        this.stream = stream;
    }

    @Override
    int readByte() throws IOException {
        IOException exception = stream.pendingException;
        stream.pendingException = null;
        stream.state = stream.normalState;
        throw exception;
    }

    @Override
    int readBytes(byte[] buffer, int offset, int length) throws IOException {
        IOException exception = stream.pendingException;
        stream.pendingException = null;
        stream.state = stream.normalState;
        throw exception;
    }
}
