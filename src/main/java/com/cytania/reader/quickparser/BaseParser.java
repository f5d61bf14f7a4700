package com.cytania.reader.quickparser;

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
 * Parser that can parse InputStream or String
 *
 */
abstract class BaseParser extends EventSource {

    private final static String[] strings;

    // strings are stored XOR-encoded with a repeating 5-value key
    static {
        String[] s = new String[2];
        {
            char[] ch = "".toCharArray();
            for (int i = 0; i < ch.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 86;
                        break;
                }
                ch[i] ^= key;
            }
            s[0] = new String(ch).intern();
        }

        {
            char[] ch = "".toCharArray();
            for (int i = 0; i < ch.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 86;
                        break;
                }
                ch[i] ^= key;
            }
            s[1] = new String(ch).intern();
        }
        strings = s;
    }

    public final String command = strings[0];

    protected boolean ready;
    protected boolean finished;
    protected CountInputStream input;
    Throwable error;

    abstract public void add(String tag);

    abstract public void add(String tag, ParseAction parseAction);

    /**
     * parse given bytes
     *
     * @param data bytes
     */
    public void parse(String data) {
        parse(new ByteArrayInputStream(data.getBytes()));
    }

    /**
     * parse given InputStream
     *
     * @param input InputStream
     */
    public void parse(InputStream input) {
        parse(input, 0);
    }

    /**
     * parse given InputStream
     *
     * @param input  InputStream
     * @param offset initial offset
     */
    public void parse(InputStream input, long offset) {
        /*
         * start parser
         */
            prepare();
            this.input = new CountInputStream(input, offset);
            parseImpl();
        /*
         * parsing data finished
         */
        post(new IActionEvent(this, command));
    }

    /**
     * Called just before actual parsing was started.
     * It can be used to clear all cashed data from previous parsing but also to prepare internal states.
     */
    public abstract void prepare();

    protected abstract void processChar(char c);

    protected abstract void skipChar(char c);

    /**
     * @return current counter value
     */
    public long getCount() {
        return input.getCount();
    }

    /**
     * skip given number of bytes
     *
     * @param count number of bytes to be skipped
     */
    public void skip(int count) {
        try {
            for (int i = 0; i < count; i++) {
                char c = (char) input.read();
                skipChar(c);
            }
        } catch (IOException e) {
            Debug.error(e);
        }
    }

    /**
     * Scan input for the given string.
     * Skip all lines till given string is found.
     *
     * @param chars chars to find
     * @return position of the found string or -1 if it was not found
     */
    public long skipTo(String chars) {
        byte[] buffy = new byte[20];

        try {
            while (input.available() > 0) {
                int l = IOutils.readByteLine(buffy, input);
                int min = Math.min(l, buffy.length);
                String linep = new String(buffy, 0, min);
                int p = linep.indexOf(chars);
                if (p >= 0) {
                    long pos = getCount();
                    return pos - l + p;
                }
            }
        } catch (IOException e) {
            Debug.error(e);
        }
        return -1;
    }

    /**
     * skip current line
     */
    public void skipLine() {
        try {
            int toSkip = IOutils.skipToNextLine(input);
            for (int i = 0; i < toSkip; i++) {
                char c = (char) ' ';
                skipChar(c);
            }
        } catch (IOException e) {
            Debug.error(e);
        }
    }

    /**
     * Scans data till {@link CFilter#accept(int)} returns true.
     * This method also appends scanned bytes to buffer
     *
     * @param buffer          to append scanned data to
     * @param filter          filter that detects the delimiter
     * @param appendDelimiter whether to append delimiter to buffer
     */
    public void appendTillDelimiter(StringBuffer buffer, CFilter filter, boolean appendDelimiter) {
        try {
            outer:
            while (input.available() > 0) {
                int b = input.read();
                char c = (char) b;
                skipChar(c);
                if (filter.accept(b)) {
                    if (appendDelimiter) {
                        buffer.append(c);
                    } else {
                        input.unread(b);
                    }
                    break outer;
                } else {
                    buffer.append(c);
                }
            }
        } catch (IOException e) {
            Debug.error(e);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Throwable getError() {
        return error;
    }

    protected void cleanup() {
    }

    public char nextChar() throws IOException {
        int read = input.read();
        if (read < 0) {
            throw new IOException();
        }
        char data = (char) read;
        skipChar(data);
        return data;
    }

    protected void parseImpl() {
        try {
            finished = false;
            if (input == null) {
                throw new NullPointerException();
            }
            int data = input.read();
            if (data >= 0) {
                do {
                    char val = (char) (data & 0xFF);
                    processChar(val);
                    data = input.read();
                } while (data >= 0 && !finished);
            }
        } catch (Throwable t) {
            if (strings[1].equals(t.getMessage())) {
                //ignore
            } else {
                error = t;
                Debug.error(t);
            }
        } finally {
            cleanup();
        }
    }
}
