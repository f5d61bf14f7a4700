/*
 * Moves bytes from a ByteArrayOutputStreamExt into a DataOutput through a fixed-size buffer. The
 * constructor registers the listener with the source, so each action event drains into the buffer
 * once and writes the result. flush drains repeatedly until the source is empty. Write failures
 * are printed and rethrown unchecked.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;
import com.cytania.java.util.Debug;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Drains data from a buffer to a secondary output.
 */
class OutputDrainListener extends IActionListener {
    private final byte[] buffer;
    private final DataOutput output;

    ByteArrayOutputStreamExt source;

    /**
     * @param source source buffer
     * @param size size of internal buffer
     * @param output destination output
     */
    public OutputDrainListener(ByteArrayOutputStreamExt source, int size, java.io.DataOutput output) {
        this.buffer = new byte[size];
        this.source = source;
        this.output = output;
        source.setActionListener(this);
    }

    @Override
    public void actionPerformed(IActionEvent e) {
        flushBuffer();
    }

    private void flushBuffer() {
        // drain fills the buffer and returns the count n, and only those first n bytes are
        // written.
        int n = source.drain(buffer);
        try {
            output.write(buffer, 0, n);
        } catch (IOException e) {
            Debug.print(e);
            // Wrapped unchecked because actionPerformed, which calls this, cannot throw
            // IOException.
            throw new RuntimeException(e);
        }
    }

    public void flush() {
        while (true) {
            // The loop ends only when the source's size reaches zero, so it relies on each drain
            // removing bytes.
            if (source.size() <= 0) break;
            flushBuffer();
        }
    }

}
