/*
 * Cursor for reading a byte stream one bit at a time.
 */
package com.cytania.reader.ppm;

class BitState {
    /**
     * -1 means the next bit read loads a new byte.
     */
    int bitIndex = -1;
    int currentByte;
}
