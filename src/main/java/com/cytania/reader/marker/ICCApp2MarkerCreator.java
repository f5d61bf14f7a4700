package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Tests APP2 marker for matching data. If it is not a proper APP2 marker a generic Marker is created.
 */
class ICCApp2MarkerCreator extends MarkerFactory.MarkerCreator {

    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        byte[] buffer = new byte[16];
        in.seek(offset);
        // The first 16 bytes at offset decide; failing the ICC test yields a generic Marker
        // instead of ICCApp2.
        in.readFully(buffer);
        if (ICCApp2.isICCApp2(buffer)) {
            return new ICCApp2(in, offset);
        }
        return new Marker(in, offset);
    }

}
