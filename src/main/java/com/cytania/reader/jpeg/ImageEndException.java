/*
 * I/O exception signalling the end of an image; the no-argument form uses a shared interned
 * message constant.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

public class ImageEndException extends IOException {
    private static final long serialVersionUID = -1726878621464772188L;

    private static final String message = "".intern();

    public ImageEndException() {
        super(message);
    }

    public ImageEndException(String message) {
        super(message);
    }
}
