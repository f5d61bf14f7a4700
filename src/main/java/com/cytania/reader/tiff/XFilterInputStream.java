/*
 * Input stream that pushes the wrapped stream's bytes through an output-side filter chosen by a
 * subclass and hands back what the filter writes. The filter writes into drainBuffer. read()
 * serves bytes from a 1024-byte local buffer and, when that runs dry, fillBuffer() drains pending
 * filter output or feeds more input into the filter. Once the input ends the filter is closed, and
 * end of stream is reported only after everything drained has been returned.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public abstract class XFilterInputStream extends FilterInputStream {
    public static final String WIDTH_KEY = decode("");
    public static final String HEIGHT_KEY = decode("");
    public static final String BYTES_PER_PIXEL_KEY = decode("");
    public static final String PHOTOMETRIC_INTERPRETATION = decode("");
    public static final String T4_OPTIONS = decode("");
    byte[] buffer = new byte[1024];
    int bufferLength, bufferPos;
    ByteArrayOutputStreamExt drainBuffer;

    OutputStream filter;
    boolean fillDone, inputClosed, endOfStream;
    HashMap<Object, Object> options;

    public XFilterInputStream(InputStream inputStream, HashMap<Object, Object> options) throws IOException {
        super(inputStream);
        this.options = options;
        // drainBuffer must exist before createFilter runs, because the filter is built to write
        // into it; the RefillListener is handed this stream.
        drainBuffer = new ByteArrayOutputStreamExt(new RefillListener(this));
        filter = createFilter(drainBuffer, options);
    }

    protected abstract FilterOutputStream createFilter(OutputStream out, HashMap<Object, Object> options) throws IOException;

    /**
     * Masking with 0xFF maps signed bytes to 0..255, so byte -1 becomes 255 and -1 stays free to
     * mean end of stream.
     */
    public int read() throws IOException {
        if (endOfStream)
            return -1;
        if (bufferPos < bufferLength)
            return buffer[bufferPos++] & 0xFF;
        fillBuffer();
        // After the input is closed, end is reached only when the refill produced no bytes.
        if (inputClosed) {
            endOfStream = bufferPos >= bufferLength;
        }
        if (endOfStream) {
            return -1;
        }
        return buffer[bufferPos++] & 0xFF;
    }

    /**
     * Returns -1 only if the end comes before the first byte. For example, asking for 10 bytes
     * with 4 left returns 4, and the next call returns -1.
     */
    public int read(byte[] data, int offset, int length) throws IOException {
        int i = 0;
        for (; ; ) {
            if (i >= length)
                break;
            int readByte;
            readByte = read();
            if (readByte != -1) {
                data[i + offset] = (byte) readByte;
            } else {
                // nothing was read before the end of the stream
                if (i == 0)
                    return -1;
                break;
            }
            i++;
        }
        return i;
    }

    private void fillBuffer() throws IOException {
        bufferLength = 0;
        bufferPos = 0;
        bufferLength = drainBuffer.drain(buffer);

        if (bufferLength == 0) {
            if (inputClosed) {
                endOfStream = true;
                return;
            }

            // fillDone is reset here, and the loop stops only when something else sets it true or
            // the input ends; bytes go to the filter one at a time.
            for (fillDone = false; fillDone == false; ) {
                int readByte = in.read();
                if (readByte == -1) {
                    // Closing the filter at input end gives it the chance to write its remaining
                    // output into drainBuffer, which the next fillBuffer call drains; inputClosed
                    // then stops further reads from the wrapped stream.
                    filter.close();
                    inputClosed = true;
                    return;
                }
                filter.write(readByte);
            }
        }
    }

    public void close() throws IOException {
        super.close();
    }

    // XORs the characters with a repeating 5-value key
    private static String decode(String s) {
        // XOR is its own inverse, so applying the same key sequence twice restores the input; for
        // example, index 7 uses key 2 because 7 % 5 = 2.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }
}
