package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates JFIF or JFXX APP0 markers depending on the data of the marker
 */
class JfifMarkerCreator extends MarkerFactory.MarkerCreator {
    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        // The first 12 bytes at offset are tested: JFIF before JFXX, and data matching neither
        // becomes a generic Marker.
        byte[] id = new byte[12];
        in.seek(offset);
        in.readFully(id);
        if (JFIFApp0.isJFIF(id, 0)) {
            return new JFIFApp0(in, offset);
        }
        if (JFXXApp0.isJFXX(id, 0)) {
            return new JFXXApp0(in, offset);
        }
        return new Marker(in, offset);
    }
}
