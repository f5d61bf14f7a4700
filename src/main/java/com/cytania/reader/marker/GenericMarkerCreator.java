/*
 * Marker creator that wraps the input at the given offset in a plain Marker, without inspecting
 * its data.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates {@link Marker} markers.
 */
class GenericMarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        return new Marker(in, offset);
    }
}
