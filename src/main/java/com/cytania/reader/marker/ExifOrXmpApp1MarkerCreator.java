package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Creates APP1 markers. The actual implementations of this markers depends on the marker
 * data - it can be either Exif or Xmp.
 */
class ExifOrXmpApp1MarkerCreator extends MarkerFactory.MarkerCreator {

    @Override
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        byte[] exifOrXmpId = new byte[12];
        in.seek(offset);
        in.readFully(exifOrXmpId);
        // Anything whose first 12 bytes are not identified as Exif is treated as XMP, with no
        // generic fallback.
        if (ExifApp1.isExif(exifOrXmpId)) {
            return new ExifApp1(in, offset);
        }
        return new XmpApp1(in, offset);
    }
}
