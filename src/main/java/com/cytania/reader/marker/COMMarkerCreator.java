/*
 * Marker creator that builds a COMMarker from the given input, passing the marker offset straight
 * through.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates COM (comment) markers.
 */
class COMMarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in,
                               long offset) throws IOException {

        return new COMMarker(in, offset);
    }

}
