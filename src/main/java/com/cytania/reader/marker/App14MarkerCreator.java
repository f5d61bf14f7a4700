/*
 * Marker creator that builds an App14 marker from the given input, passing the offset straight
 * through.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates APP14 (Adobe) markers.
 */
class App14MarkerCreator extends MarkerFactory.MarkerCreator {

    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        return new App14(in, offset);
    }

}
