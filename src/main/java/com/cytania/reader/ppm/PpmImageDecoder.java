/*
 * Serves the image data as one read-only blob that starts at the reader's data offset and runs to
 * the end of the input. The same blob is returned for every strip index, and no tile blobs exist.
 * The base decoder's stream for a strip is wrapped in a PpmFilterInputStream bound to this
 * decoder.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.IBlob;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

class PpmImageDecoder extends ImageDecoder2 {

    IBlob stripBlob;

    PpmImageDecoder(StripSource reader, int x, int y, int w, int h) throws IOException {
        super(reader, x, y, w, h);
        RandomAccessInput in = reader.getInput();
        long b = reader.getDataOffset();
        // Byte count from the data offset to the end of the input.
        long l = in.length() - b;
        stripBlob = new IBlob.RoBlob(in, b, l);
    }

    @Override
    protected InputStream createFilter(Blob blob, int i) throws IOException {
        try {
            return new PpmFilterInputStream(this, blob.getBinaryStream());
        } catch (SQLException e) {
            // Any SQLException from opening the blob stream is rethrown as an IOException.
            throw new IOException(e);
        }
    }

    @Override
    protected IBlob getTileBlob(int idx) {
        return null;
    }

    @Override
    protected IBlob getStripBlob(int idx) {
        return stripBlob;
    }

    @Override
    protected DecoderOptions createOptions() {
        return new PpmDecoderOptions(this);
    }

    @Override
    public void clean() {
    }

    @Override
    protected int getRowLength(int w) {
        // Rounds bits up to whole bytes: w=10, pixelSize=1 gives (10+7)/8 = 2.
        return (w * pixelSize + 7) / 8;
    }
}
