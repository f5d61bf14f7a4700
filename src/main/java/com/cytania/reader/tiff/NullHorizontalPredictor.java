/*
 * Both filtering methods return at once, so bitmap rows pass through unchanged.
 */
package com.cytania.reader.tiff;

/**
 * NullHorizontalPredictor does nothing
 */
class NullHorizontalPredictor extends HorizontalPredictor {

    @Override
    public void filterRow(byte[] bitmap, int start, int len) {
    }

    @Override
    public void filter(byte[] bitmap, int start, int len) {
    }
}
