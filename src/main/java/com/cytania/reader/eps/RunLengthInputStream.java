/*
 * Expands a run-length coded byte stream in which an escape byte is followed by a count and a byte
 * value, and every other byte stands for itself. read yields one byte at a time, keeping the
 * current run in runValue and runRemaining, and the array read builds on it.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.Debug;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class RunLengthInputStream extends FilterInputStream {
    int escapeByte;
    boolean eof;
    int runValue;
    int runRemaining;

    RunLengthInputStream(InputStream in, int escapeByte) {
        super(in);
        this.escapeByte = escapeByte;
    }

    @Override
    public int read() throws IOException {
        if (eof) {
            return -1;
        }
        if (runRemaining == 0) {
            int c = in.read();
            if (c < 0) {
                eof = true;
                return -1;
            }
            // escape byte is followed by run length and value
            if (c == escapeByte) {
                // Example: with escape byte 0x80, the input 80 03 41 yields 41 three times.
                runRemaining = in.read();
                runValue = in.read();
            } else {
                return c;
            }
        }

        runRemaining--;
        return runValue;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        boolean b0 = EpsFile.flag;

        int read = off;
        // IOExceptions are printed through Debug and swallowed, so the count read so far is
        // returned.
        try {
            for (int i = off; i < off + len; i++) {
                int value = read();
                if (value == -1) {
                    // end of stream is reported only when nothing was read
                    if (read == off) {
                        read--;
                    }
                    // With EpsFile.flag clear, the loop stops at end of stream.
                    if (!b0) {
                        break;
                    }
                }
                b[i] = (byte) value;
                read++;
            }
        } catch (IOException e) {
            Debug.print(e);
        }
        // Example: asking for 4 bytes with 2 left returns 2; with none left it returns -1.
        return read - off;
    }
}
