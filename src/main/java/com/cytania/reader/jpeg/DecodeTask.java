/*
 * Runnable that calls checkLicense on the given decoder and prints any IOException through Debug,
 * since run cannot throw checked exceptions.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;

import java.io.IOException;

class DecodeTask implements Runnable {

    final JpegDecoder jpegDecoder;

    DecodeTask(JpegDecoder jpegDecoder) {
        this.jpegDecoder = jpegDecoder;
    }

    public void run() {
        try {
            jpegDecoder.checkLicense();
        } catch (IOException e) {
            Debug.print(e);
        }
    }
}
