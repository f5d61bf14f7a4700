/*
 * On each action event, drains the encoder's bout into its drainBuffer, stores the drained count
 * in drainedLength, and wraps drainBuffer in a new ByteArrayInputStream kept on the encoder.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

import java.io.ByteArrayInputStream;

class FaxEncoderDrainListener extends IActionListener {

    final IFaxEncoder encoder;

    FaxEncoderDrainListener(IFaxEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void actionPerformed(IActionEvent event) {
        int total = encoder.bout.drain(encoder.drainBuffer);
        encoder.drainedLength = total;
        encoder.drainedInput = new ByteArrayInputStream(encoder.drainBuffer);
    }
}
