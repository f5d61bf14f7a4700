/*
 * Action listener that refills an XFilterInputStream only after every buffered byte is consumed,
 * draining drainBuffer into buffer, rewinding bufferPos and setting fillDone.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

class RefillListener extends IActionListener {

    final XFilterInputStream stream;

    RefillListener(XFilterInputStream stream) {
        this.stream = stream;
    }

    @Override
    public void actionPerformed(IActionEvent event) {
        if (stream.bufferLength - stream.bufferPos <= 0) {
            stream.bufferPos = 0;
            stream.bufferLength = stream.drainBuffer.drain(stream.buffer);
            stream.fillDone = true;
        }
    }
}
