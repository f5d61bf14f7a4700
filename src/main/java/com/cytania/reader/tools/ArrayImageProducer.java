/*
 * Replays the pixel array held by an ArrayImageConsumer to other AWT image consumers. Registering
 * a consumer sends the whole frame at once: first the dimensions, color model and hints, then a
 * single setPixels call over the full area, then a completion status. The frame is not stored
 * again here; the producer reads the source's width, height, color model and arrays directly.
 */
package com.cytania.reader.tools;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.ArrayList;

/**
 * Send data to ImageConsumer.
 */
public class ArrayImageProducer implements ImageProducer {
    ArrayList<ImageConsumer> consumers = new ArrayList<ImageConsumer>();
    private final ArrayImageConsumer source;

    public ArrayImageProducer(ArrayImageConsumer source) {
        this.source = source;
    }

    /**
     * A consumer already in the list gets nothing resent. The isConsumer checks after each step
     * skip the final status for a consumer that removed itself during a callback.
     */
    public synchronized void addConsumer(ImageConsumer ic) {
        if (isConsumer(ic)) return;
        consumers.add(ic);
        try {
            sendHeader(ic);
            sendPixels(ic, 0, 0, source.width, source.height);
            if (isConsumer(ic)) {
                ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
            }
        } catch (Exception e) {
            if (isConsumer(ic)) {
                ic.imageComplete(ImageConsumer.IMAGEERROR);
            }
        }
    }

    /**
     * The row stride is the source width, so the offset of (x, y) is width * y + x, which is 0 for
     * the full frame sent by addConsumer.
     */
    private void sendPixels(ImageConsumer ic, int x, int y, int width, int height) {
        int scansize = source.getWidth();
        int offset = scansize * y + x;
        ColorModel cm = source.getColorModel();

        // Byte data is chosen over int data, the same order getArray uses.
        if (source.barray != null) {
            ic.setPixels(x, y, width, height, cm, source.barray, offset, scansize);
            return;
        }
        ic.setPixels(x, y, width, height, cm, source.iarray, offset, scansize);
    }

    private void sendHeader(ImageConsumer ic) {
        ic.setDimensions(source.width, source.height);
        ic.setColorModel(source.getColorModel());
        // These are the same flags as IRConstants.PROGRESS_HINTS.
        ic.setHints(
            ImageConsumer.TOPDOWNLEFTRIGHT |
                ImageConsumer.COMPLETESCANLINES
        );
    }

    public boolean isConsumer(ImageConsumer ic) {
        return consumers.contains(ic);
    }

    public void removeConsumer(ImageConsumer ic) {
        consumers.remove(ic);
    }

    public void startProduction(ImageConsumer ic) {
        addConsumer(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        startProduction(ic);
    }
}
