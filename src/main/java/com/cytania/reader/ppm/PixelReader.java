package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pixel reader.
 */
interface PixelReader {

    /**
     * Reads bytes.
     *
     * @param pixelCount number of pixels
     * @param is         input stream
     * @return array of bytes
     * @throws java.io.IOException in case of I/O error
     */
    byte[] read(int pixelCount, InputStream is) throws IOException;
}
