/*
 * Decodes ASCII hex text from the parameter block's source stream into raw bytes. decodeInto fills
 * the caller's array by repeated readHexByte calls, each joining two characters taken from
 * readNextByte. readNextByte keeps a filtered copy of one input line in buffer and position, so a
 * hex pair may span two lines.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Ascii Hex decoder for Ai7 data
 */
class AsciiHexDecoder {
    private byte[] buffer;
    private int position;
    RandomAccessInput input;

    AsciiHexDecoder(IOParameterBlock params) throws IOException {
        this.input = params.getSourceStream();
    }

    void decodeInto(byte[] buf) {
        int i = 0;
        try {
            int len = buf.length;
            while (i < len) {
                buf[i++] = (byte) readHexByte();
            }
        } catch (Throwable e) {
            // Any exception or error ends decoding and is only printed; earlier bytes stay written
            // and the rest of the array keeps its previous contents.
            Debug.print(e);
        }
    }

    int readHexByte() throws IOException {
        char first = (char) readNextByte();
        char second = (char) readNextByte();
        // The first character gives the high four bits; table values 4 and 1 give (4 << 4) + 1 =
        // 65.
        return (AI7Reader.hexTable[first] << 4) + AI7Reader.hexTable[second];
    }

    int readNextByte() throws IOException {
        // Refills when no line has been read yet or every byte of the current one is used.
        if (buffer == null || position > buffer.length - 1) {
            byte[] bytes = input.readByteLine();
            byte[] temp = new byte[bytes.length];
            int i = 0, k = 0;
            for (i = 0; i < bytes.length; i++) {
                int val = 255 & bytes[i];
                // skip CR, LF, '%' and space
                if (val == 13 || val == 10 || val == 37 || val == 32) continue;
                temp[k++] = (byte) val;
            }
            byte[] buf = new byte[k];
            System.arraycopy(temp, 0, buf, 0, k);
            position = 0;
            buffer = buf;
        }
        // A line left empty by filtering yields 0, and the next call reads a new line because
        // position 0 exceeds length - 1.
        if (buffer.length > 0) {
            return 255 & buffer[position++];
        }
        return 0;
    }
}
