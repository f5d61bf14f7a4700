/*
 * Cuts rectangles out of a RawImageReader's in-memory samples, fetching each row through the
 * reader's copyPixels by interleaved sample index. getRow returns a row still interleaved, while
 * loadTile splits rows into one byte array per sample for a DecoderTile.
 */
package com.cytania.reader.marker;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;

import java.io.IOException;

/**
 * Decodes subrectangles of uncompressed (raw) images
 */
class RawImageDecoder extends ImageDecoder {

    /**
     * Typed as RawImageReader rather than the base reader so copyPixels can be called on it.
     */
    RawImageReader reader;

    RawImageDecoder(RawImageReader reader,
                    int sourceX, int sourceY, int width, int height) {
        super(reader, sourceX, sourceY, width, height);

        this.reader = reader;
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    /**
     * Tiles are one row high and as wide as the decoded region, so each tile row needs a single
     * copyPixels call.
     */
    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    protected byte[] getRow(int rowIndex) throws IOException {
        byte[] data = new byte[width * samplesPerPixel];
        // rowIndex is an image row: with imageWidth 100, x 10, row 2 and 3 samples, reading starts
        // at (200 + 10) * 3 = 630 and copies width * 3 bytes.
        int fromIndex = (rowIndex * imageWidth + x) * samplesPerPixel;

        reader.copyPixels(fromIndex, data);

        return data;
    }

    @Override
    protected DecoderTile loadTile(int tileX, int tileY, int width,
                                   int height) throws IOException {
        byte[] srcData = new byte[width * samplesPerPixel];
        // One array per sample, each holding the tile's pixels row by row, so sample c of pixel
        // (j, i) lands at dstData[c][i * width + j].
        byte[][] dstData = new byte[samplesPerPixel][width * height];

        switch (samplesPerPixel) {
            case 1:
                for (int i = 0; i < height; i++) {
                    int fromIndex = ((tileY + i) * imageWidth + tileX) * samplesPerPixel;

                    reader.copyPixels(fromIndex, srcData);

                    // With a single sample there is nothing to split, so each row is copied whole
                    // into its slot.
                    System.arraycopy(srcData, 0, dstData[0], width * i,
                        srcData.length);
                }
                break;

            case 3:
                for (int i = 0; i < height; i++) {
                    int fromIndex = ((tileY + i) * imageWidth + tileX) * samplesPerPixel;

                    reader.copyPixels(fromIndex, srcData);

                    for (int j = 0; j < width; j++) {
                        int from = j * 3;

                        dstData[0][i * width + j] = srcData[from + 0];
                        dstData[1][i * width + j] = srcData[from + 1];
                        dstData[2][i * width + j] = srcData[from + 2];
                    }
                }
                break;

            case 4:
                for (int i = 0; i < height; i++) {
                    int fromIndex = ((tileY + i) * imageWidth + tileX) * samplesPerPixel;

                    reader.copyPixels(fromIndex, srcData);

                    for (int j = 0; j < width; j++) {
                        int from = j * 4;

                        dstData[0][i * width + j] = srcData[from + 0];
                        dstData[1][i * width + j] = srcData[from + 1];
                        dstData[2][i * width + j] = srcData[from + 2];
                        dstData[3][i * width + j] = srcData[from + 3];
                    }
                }
                break;

            default:
                // Any other sample count, such as 2, has no layout here and is rejected.
                throw new IllegalArgumentException();
        }

        return new DecoderTile(new IRectangle(tileX, tileY, width, height),
            dstData);
    }
}
