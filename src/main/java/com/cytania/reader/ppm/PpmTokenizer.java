package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * PPM tokenizer
 */
class PpmTokenizer {

    private static final String messagePrefix = decode("");

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 72;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * Reads next char; a comment is skipped up to its line end,
     * which is returned instead.
     *
     * @param is input stream
     * @return char
     * @throws IOException in case of I/O error
     */
    static char readNonCommentChar(InputStream is) throws IOException {
        char c = (char) is.read();
        if (c == '#') {
            do {
                int b = is.read();
                if (b == -1) {
                    throw new EOFException();
                }
                c = (char) b;
            } while (c != '\n' && c != '\r');
        }
        return c;
    }

    /**
     * Reads next char; a comment is skipped up to its line end,
     * which is returned instead.
     *
     * @param is DataInput
     * @return char
     * @throws IOException in case of I/O error
     */
    static char readNonCommentChar(DataInput is) throws IOException {
        char c = (char) is.readUnsignedByte();
        if (c == '#') {
            do {
                c = (char) is.readUnsignedByte();
            } while (c != '\n' && c != '\r');
        }
        return c;
    }

    /**
     * Reads integer
     *
     * @param is input stream
     * @return int
     * @throws IOException in case of I/O error
     */
    static int readInt(InputStream is) throws IOException {
        char c = skipWhitespace(is);
        if ((c < '0') || (c > '9')) {
            throw new IOException(messagePrefix + c);
        }
        int value = 0;
        do {
            value = value * 10 + c - '0';
            c = readNonCommentChar(is);
        } while ((c >= '0') && (c <= '9'));
        return value;
    }

    /**
     * Reads integer
     *
     * @param is DataInput
     * @return int
     * @throws IOException in case of I/O error
     */
    static int readInt(DataInput is) throws IOException {
        char c = skipWhitespace(is);
        if ((c < '0') || (c > '9')) {
            throw new IOException(messagePrefix + c);
        }
        int value = 0;
        do {
            value = value * 10 + c - '0';
            c = readNonCommentChar(is);
        } while ((c >= '0') && (c <= '9'));
        return value;
    }

    /**
     * Skips whitespaces
     *
     * @param is input stream
     * @return char
     * @throws IOException in case of I/O error
     */
    static char skipWhitespace(InputStream is) throws IOException {
        char c;
        do {
            c = readNonCommentChar(is);
        } while ((c == ' ') || (c == '\t') || (c == '\n') || (c == '\r'));
        return c;
    }

    /**
     * Skips whitespaces
     *
     * @param is DataInput
     * @return char
     * @throws IOException in case of I/O error
     */
    static char skipWhitespace(DataInput is) throws IOException {
        char c;
        do {
            c = readNonCommentChar(is);
        } while ((c == ' ') || (c == '\t') || (c == '\n') || (c == '\r'));
        return c;
    }

    /**
     * Reads next bit
     *
     * @param bits bit state
     * @param is   input stream
     * @return true if the bit is set
     * @throws IOException in case of I/O error
     */
    static boolean readBit(BitState bits, InputStream is) throws IOException {
        if (bits.bitIndex == -1) {
            bits.currentByte = is.read();
            bits.bitIndex = 7;
        }
        int v = (bits.currentByte) >> bits.bitIndex-- & 0x1;
        return (v) != 0;
    }
}
