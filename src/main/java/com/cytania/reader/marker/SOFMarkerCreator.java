/*
 * Marker creator that builds a SOFMarker from the given input, passing the marker offset straight
 * through.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates SOF (Start Of Frame) markers.
 */
class SOFMarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in,
                               long offset) throws IOException {

        return new SOFMarker(in, offset);
    }

}
