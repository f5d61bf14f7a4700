/*
 * Marker creator that builds a SOSMarker from the given input, passing the marker offset straight
 * through.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates SOS (Start Of Scan) markers.
 */
class SOSMarkerCreator extends MarkerFactory.MarkerCreator {

    @Override
    public Marker createMarker(RandomAccessInput in,
                               long offset) throws IOException {

        return new SOSMarker(in, offset);
    }

}
