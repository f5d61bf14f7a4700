/*
 * Marker creator whose createMarker builds a JFIFApp13 from the input, passing the marker offset
 * straight through.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates APP13 markers.
 */

class App13MarkerCreator extends MarkerFactory.MarkerCreator {

    @Override
    public Marker createMarker(RandomAccessInput in,
                               long offset) throws IOException {
        return new JFIFApp13(in, offset);
    }

}
