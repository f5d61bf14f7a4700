package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a line of ascii RGB values
 */
class RawRgbReader implements PixelReader {

    /**
     * Reads bytes.
     *
     * @param pixelCount number of pixels
     * @param is         input stream
     * @return array of bytes
     * @throws java.io.IOException in case of I/O error
     */
    public byte[] read(int pixelCount, InputStream is)
            throws IOException {
        byte[] data = new byte[pixelCount * 3];
        int pos = 0;
        for (int d = 0; d < pixelCount; d++) {
            int r = PpmTokenizer.readInt(is) & 0xFF;
            int g = PpmTokenizer.readInt(is) & 0xFF;
            int b = PpmTokenizer.readInt(is) & 0xFF;
            data[pos++] = (byte) r;
            data[pos++] = (byte) g;
            data[pos++] = (byte) b;
        }
        return data;
    }
}
