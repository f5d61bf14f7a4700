/*
 * Checked I/O exception for input that is not in the expected format, optionally carrying a
 * message.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

public class BadFormatException extends IOException {
    private static final long serialVersionUID = 669797243155952028L;

    public BadFormatException() {
        super();
    }

    public BadFormatException(String s) {
        super(s);
    }
}
