/*
 * Decodes a hex-encoded one-channel image stored as text lines in an EPS file. Rows are read one
 * after another from imageDataOffset, because hex lines cannot be addressed by row. getRow decodes
 * the whole decoder window once and caches it, while loadTile rescans from the start on each call
 * and crops each row to the tile. Each pair of hex characters becomes one byte through
 * EpsHexImageReader.hexDecodeTable.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class EpsHexImageDecoder extends ImageDecoder {
    EpsHexImageReader epsFile;

    public EpsHexImageDecoder(EpsHexImageReader epsFile, int x, int y, int width, int height) {
        super(epsFile, x, y, width, height);
        this.epsFile = epsFile;
    }

    byte[][] rows;
    boolean rowsLoaded;

    /**
     * Reads from the first image row up to the end of the decoder window, keeping only rows from y
     * onward, so rows[0] is image row y; rows past the image height stay null.
     */
    private void loadAllRows() throws IOException {
        rowsLoaded = true;
        rows = new byte[height][];

        RandomAccessInput rai = epsFile.getInput();
        rai.seek(epsFile.imageDataOffset);

        int rowIndex = 0;
        for (int i = 0; i < epsFile.imageInfo.height && i < y + height; i++) {
            byte[] buffer = new byte[scanline];
            readHexLine(buffer, rai);

            if (i >= y) {
                rows[rowIndex++] = buffer;
            }
        }
    }

    @Override
    protected byte[] getRow(int y) throws IOException {
        if (!rowsLoaded) {
            loadAllRows();
        }
        // The index is relative to the window start, since loadAllRows stores image row y at index
        // 0.
        return rows[y];
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    @Override
    public int getTileHeight() {
        return height;
    }

    @Override
    public void clean() {
    }

    @Override
    protected int getRowLength(int w) {
        // Bytes for w pixels rounded up to a whole byte, e.g. 10 one-bit pixels give (10 + 7) / 8
        // = 2.
        return (w * pixelSize + 7) / 8;
    }

    @Override
    protected DecoderTile loadTile(int x0, int y0, int w0, int h0) throws IOException {
        byte[][] tile = readTileRows(x0, y0, w0, h0);
        // the one grey channel holds the rows one after another
        int rowLength = getRowLength(w0);
        byte[] channel = new byte[h0 * rowLength];
        // Stops at the first null row, which occurs when the tile reaches past the image height;
        // the rest of the channel stays zero.
        for (int i = 0; i < h0 && tile[i] != null; i++) {
            System.arraycopy(tile[i], 0, channel, i * rowLength, rowLength);
        }
        return new DecoderTile(new IRectangle(x0, y0, w0, h0), new byte[][] { channel });
    }

    private byte[][] readTileRows(int x0, int y0, int w0, int h0) throws IOException {
        byte[][] tileRows = new byte[h0][];
        RandomAccessInput rai = epsFile.getInput();
        rai.seek(epsFile.imageDataOffset);

        int rowIndex = 0;
        for (int i = 0; i < epsFile.imageInfo.height && i < y0 + h0; i++) {
            byte[] buffer = new byte[scanline];
            readHexLine(buffer, rai);

            if (i >= y0) {
                int rowLength = getRowLength(w0);
                // A full-width tile starting at column 0 can use the decoded line as is; otherwise
                // the tile's bytes are cut out, e.g. x0 = 16 with 8-bit pixels starts at byte 16.
                // The start byte rounds down when x0 * pixelSize is not a multiple of 8.
                if (x0 == 0 && rowLength == scanline) {
                    tileRows[rowIndex++] = buffer;
                } else {
                    byte[] row = new byte[rowLength];
                    System.arraycopy(buffer, (x0 * pixelSize) / 8, row, 0, rowLength);
                    tileRows[rowIndex++] = row;
                }
            }
        }
        return tileRows;
    }

    private void readHexLine(byte[] b, RandomAccessInput rai) throws IOException {
        boolean b0 = EpsFile.flag;

        for (int j = 0; j < b.length; j++) {
            int c1 = rai.read();
            int c2;
            // line breaks are skipped
            if (c1 == 13 || c1 == 10) {
                // Stepping j back means a line break fills no byte; when EpsFile.flag is clear the
                // loop moves on to the next character.
                j--;
                if (!b0) {
                    continue;
                }
            }
            // the comment mark that starts each line is skipped alone
            c2 = c1 == '%' ? c1 : rai.read();
            if (c1 == '%') {
                // The index is stepped back here too, so the mark takes no slot in b.
                j--;
                if (b0) {
                    b[j] = (byte) (EpsHexImageReader.hexDecodeTable[c1] * 16 + EpsHexImageReader.hexDecodeTable[c2]);
                }
            } else {
                b[j] = (byte) (EpsHexImageReader.hexDecodeTable[c1] * 16 + EpsHexImageReader.hexDecodeTable[c2]);
            }
        }
    }
}
