/*
 * Drives a byte-at-a-time parse over a counted input stream. parse wraps the source in a
 * CountInputStream and calls prepare. parseImpl then hands each byte as a char to the subclass's
 * processChar until the stream ends or finished is set, and parse finally posts an IActionEvent
 * carrying strings[0]. Subclasses are told through skipChar about chars consumed by skip,
 * skipLine, appendTillDelimiter and nextChar, so their own position state can stay in step. Errors
 * are caught in parseImpl and kept in error rather than thrown, and cleanup always runs
 * afterwards.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.IActionEvent;
import com.cytania.java.util.Debug;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.uio.io.CountInputStream;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for parsers that feed an input stream char by char to {@link #processChar(char)}.
 */
abstract class BaseParser extends EventSource {
    protected boolean ready;
    /**
     * Set by subclasses or setFinished to stop parseImpl's loop; parseImpl resets it to false at
     * the start of each run.
     */
    protected boolean finished;
    protected CountInputStream input;
    /**
     * Holds the last Throwable caught by parseImpl; it is not cleared between parses, and an
     * exception carrying the strings[1] message is never stored here.
     */
    Throwable error;
    public final String command = strings[0];

    private static final String[] strings;

    // unmasks the string constants
    static {
        String[] decoded = new String[2];
        char[] cArr = "".toCharArray();
        int i = 0;
        while (i < cArr.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 18;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
            i++;
        }
        decoded[0] = new String(cArr).intern();
        cArr = "".toCharArray();
        i = 0;
        while (i < cArr.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 18;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
            i++;
        }
        decoded[1] = new String(cArr).intern();
        strings = decoded;
    }

    public abstract void add(String str);

    public abstract void add(String str, ParseAction parseAction);

    protected abstract void processChar(char c);

    protected abstract void skipChar(char c);

    public void parse(String str) {
        // getBytes uses the platform default charset, so non-ASCII text becomes several bytes that
        // reach processChar one at a time.
        parse(new ByteArrayInputStream(str.getBytes()));
    }

    public void parse(InputStream inputStream) {
        parse(inputStream, 0L);
    }

    public void parse(InputStream inputStream, long j) {
        // prepare runs before input is replaced, so subclass state is reset before the first char
        // arrives. The event is posted after parseImpl returns, including when an error was
        // recorded, since parseImpl catches every Throwable.
        prepare();
        this.input = new CountInputStream(inputStream, j);
        parseImpl();
        post(new IActionEvent(this, strings[0]));
    }

    public abstract void prepare();

    /**
     * Requires an earlier parse call, as input is only set there.
     */
    public long getCount() {
        return this.input.getCount();
    }

    public void skip(int count) {
        try {
            // Each byte read is reported to skipChar; at end of stream read returns -1, which the
            // cast turns into the char 0xFFFF.
            for (int i = 0; i < count; i++) {
                skipChar((char) this.input.read());
                if (QuickParser.testFlag) {
                    return;
                }
            }
        } catch (IOException e) {
            Debug.error(e);
        }
    }

    public long skipTo(String pattern) {
        // Each line is read into a 20-byte buffer, and only its first 20 bytes are searched. The
        // result is the absolute offset of the match: after a 12-byte line brings the count to
        // 100, a match at index 3 gives 100 - 12 + 3 = 91. Returns -1 when no bytes are available
        // or on an I/O error, and bytes read here are not passed to skipChar.
        byte[] array = new byte[20];
        try {
            do {
                if (this.input.available() <= 0) {
                    return -1L;
                }
                int n = IOutils.readByteLine(array, this.input);
                int len = Math.min(n, array.length);
                int i = new String(array, 0, len).indexOf(pattern);
                if (i >= 0) {
                    return (getCount() - n) + i;
                }
            } while (!QuickParser.testFlag);
        } catch (IOException e) {
            Debug.error(e);
        }
        return -1L;
    }

    public void skipLine() {
        try {
            // skipChar gets one space per char skipped rather than the chars themselves, which
            // keeps subclass counts in step without their content.
            int nchars = IOutils.skipToNextLine(this.input);
            for (int i = 0; i < nchars; i++) {
                skipChar(' ');
                if (QuickParser.testFlag) {
                    return;
                }
            }
        } catch (IOException e) {
            Debug.error(e);
        }
    }

    /**
     * Appends chars until the filter accepts one. That delimiter is appended too
     * if skipDelimiter is set, otherwise it is pushed back to the input.
     */
    public void appendTillDelimiter(StringBuffer buffer, CFilter filter, boolean skipDelimiter) {
        while (true) {
            try {
                if (this.input.available() <= 0) {
                    return;
                }
                int read = this.input.read();
                skipChar((char) read);
                if (filter.accept(read)) {
                    if (skipDelimiter) {
                        buffer.append((char) read);
                        if (!QuickParser.testFlag) {
                            return;
                        }
                    }
                    // Pushing the delimiter back lets the next read see it again.
                    this.input.unread(read);
                    return;
                }
                buffer.append((char) read);
            } catch (IOException e) {
                Debug.error(e);
                return;
            }
        }
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean z) {
        this.finished = z;
    }

    public Throwable getError() {
        return this.error;
    }

    protected void cleanup() {
    }

    public char nextChar() throws IOException {
        // End of stream raises an IOException; when this happens inside processChar, parseImpl
        // catches it and records it in error.
        int i = this.input.read();
        if (i < 0) {
            throw new IOException();
        }
        char c = (char) i;
        skipChar(c);
        return c;
    }

    protected void parseImpl() {
        try {
            try {
                this.finished = false;
                if (this.input == null) {
                    throw new NullPointerException();
                }
                // The first byte is read outside the loop, so empty input returns at once without
                // any processChar call, while the finally block still runs cleanup.
                int b = this.input.read();
                if (b < 0) {
                    return;
                }
                processChar((char) (b & 255));
                while (true) {
                    b = this.input.read();
                    // finished is checked after the next byte is read, so setting it in
                    // processChar consumes one more byte before the loop stops.
                    if (b < 0 || this.finished) {
                        break;
                    }
                    processChar((char) (b & 255));
                    if (QuickParser.testFlag) {
                        break;
                    }
                }
            } catch (Throwable e) {
                // an exception with this message only ends parsing and is not recorded
                if (strings[1].equals(e.getMessage())) {
                    return;
                }
                // Any other Throwable, including Errors, is stored for getError and logged instead
                // of propagating.
                this.error = e;
                Debug.error(e);
            }
        } finally {
            cleanup();
        }
    }
}
