/*
 * Marker creator that builds a DQTMarker from the given input, passing the marker offset straight
 * through.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates DQT markers.
 */
class DQTMarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in,
                               long offset) throws IOException {

        return new DQTMarker(in, offset);
    }

}
