/*
 * Normal-mode reader for entropy-coded data that removes byte stuffing: 0xFF followed by 0x00
 * yields one 0xFF byte, while 0xFF followed by anything else is a marker. readByte throws the
 * marker's exception at once. readBytes keeps the bytes read so far, stores the exception as
 * pending and switches the stream to its marker state. position grows by one for every raw read,
 * including a read at end of stream.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

/**
 * Normal read mode.
 */
class StuffedByteReader extends ByteReader {
    final JpegSegmentStream stream;

    StuffedByteReader(JpegSegmentStream stream) {
        super(stream);
        this.stream = stream;
    }

    @Override
    int readByte() throws IOException {
        int b = stream.input.read();
        stream.position++;
        if (b < 0) {
            return -1;
        }

        if (b == 0xFF) {
            b = stream.input.read();
            stream.position++;
            // A -1 here, when the stream ends right after 0xFF, also goes to exceptionForMarker.
            if (b == 0x00) {
                return 0xFF;
            } else {
                throw stream.exceptionForMarker(b);
            }
        }
        return b;
    }

    @Override
    int readBytes(byte[] buffer, int offset, int length) throws IOException {
        // Limited to the space left in buffer: length 10, offset 8 and a request of 5 read at most
        // 2 bytes.
        int readable = Math.min(buffer.length - offset, length);
        if (readable == 0)
            return 0;

        int count = 0;
        outer:
        for (int i = 0; i < readable; i++) {
            inner:
            while (true) {
                int b = stream.input.read();
                stream.position++;
                if (b != 0xFF) {
                    if (b < 0) {
                        // End of stream returns the bytes gathered so far, which may be 0.
                        break outer;
                    }
                    buffer[offset + count++] = (byte) b;
                    break inner;
                }

                b = stream.input.read();
                stream.position++;
                if (b == 0x00) {
                    buffer[offset + count++] = (byte) 0xFF;
                    break inner;
                } else {
                    // Bytes before the marker are still returned. The exception surfaces on the
                    // next read, through the marker state.
                    stream.pendingException = stream.exceptionForMarker(b);
                    stream.state = stream.markerState;
                    break outer;
                }
            }
        }
        return count;
    }
}
