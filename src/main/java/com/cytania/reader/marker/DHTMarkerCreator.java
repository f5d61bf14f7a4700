/*
 * Marker creator that builds a DHTMarker from the given input, passing the marker offset straight
 * through.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates DHT markers.
 */
class DHTMarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in,
                               long offset) throws IOException {

        return new DHTMarker(in, offset);
    }

}
