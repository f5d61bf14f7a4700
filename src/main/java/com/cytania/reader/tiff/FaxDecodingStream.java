/*
 * Presents fax-coded image data as a byte InputStream, one decoded line at a time. The decoder
 * reads bits from bitIn, which wraps the source stream, and writes samples through a
 * BitStreamSampleWriter into bitOut and outBuffer. fillBuffer drains those bytes into the 400-byte
 * buffer and serves them from bufferStream. available counts the bytes left from the last drain.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.ba.BitBufferIn;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class FaxDecodingStream extends InputStream {
    IFaxDecoder decoder;
    byte[] buffer = new byte[400];
    ByteArrayInputStream bufferStream;
    int available = 0;
    ByteArrayOutputStreamExt outBuffer;
    BitOutputStream bitOut;
    int columns;
    BitBufferIn bitIn;

    public FaxDecodingStream(IFaxDecoder decoder, InputStream in, int imageWidth) {
        this.decoder = decoder;
        this.columns = imageWidth;
        DrainActionListener al = new DrainActionListener(this);
        outBuffer = new ByteArrayOutputStreamExt(400, al);
        bitOut = new BitOutputStream(outBuffer);
        BitStreamSampleWriter sampleWriter = new BitStreamSampleWriter(
                bitOut);
        // The sink must be set before the first read, because decoding writes through it.
        decoder.setSink(sampleWriter);
        bufferStream = new ByteArrayInputStream(buffer);
        bitIn = BitBufferIn.create(in);
    }

    @Override
    public int read() throws IOException {
        fillBuffer();
        int val = bufferStream.read();
        available--;
        return val;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Decodes a new line only once the previous one is used up; returns -1 when that line yields
     * no bytes.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        fillBuffer();
        if (available <= 0) {
            return -1;
        }
        int val = bufferStream.read(b, off, Math.min(len, available));
        available -= val;
        return val;
    }

    private void fillBuffer() {
        if (available <= 0) {
            decodeLine();
            if (!outBuffer.isDrained()) {
                // drain's result becomes the byte count, and reset rewinds bufferStream to the
                // start of buffer, where the new bytes are.
                available = outBuffer.drain(buffer);
                bufferStream.reset();
            }
        }
    }

    /**
     * Decoding errors are logged or swallowed, never thrown, so a bad line reads as a line that
     * produced no bytes.
     */
    private void decodeLine() {
        try {
            try {
                decoder.decodeLineRLE(bitIn);
            } catch (EndOfLineException eol) {
                //swallow
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The next line always starts on a byte boundary, even after a failed decode.
                bitIn.skipToByteBoundary();
            }
        } catch (Throwable t) {
            Debug.print(t, System.err);
        }
    }
}
