/*
 * Decodes an EPS image row by row, from either binary data or hex text. Channels are either
 * interleaved in each row or stored one after another in blocks of blockSize bytes. Hex rows vary
 * in length with line breaks, so the start of each row is learned only by reading the row before
 * it: rowOffsets records these starts and decodedRows counts how many are known. loadTile and
 * getRow first read forward with decodeRows until the wanted row's start is known, then seek there
 * and decode just the requested columns.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.decoder.Separator;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.HexInputStream;

import java.io.IOException;

class EpsRowDecoder extends ImageDecoder {
    EpsImageReader epsFile;
    // input position at which each row starts, filled in as rows are read
    long[] rowOffsets;
    int decodedRows;

    public EpsRowDecoder(EpsImageReader epsFile, int x, int y, int width, int height) {
        super(epsFile, x, y, width, height);
        this.epsFile = epsFile;
        // One entry more than the height, because reading row y stores where row y + 1 begins;
        // entry 0 stays 0, so row 0 starts at position 0 of imageData.input.
        rowOffsets = new long[imageHeight + 1];
        // Any block size other than 1 means channels are stored separately within each row.
        planar = this.epsFile.imageData.blockSize != 1;
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    public void clean() {
    }

    @Override
    protected int getRowLength(int w) {
        return (w * pixelSize + 7) / 8;
    }

    @Override
    protected DecoderTile loadTile(int x0, int y0, int w0, int h0) throws IOException {
        // a row can only be located after all previous rows were read
        while (y0 > decodedRows) {
            decodeRows();
        }

        final byte[][] tile = new byte[samplesPerPixel][h0
                * (w0 * epsFile.imageData.bitsPerSample * epsFile.imageInfo.colorInfo.samplesPerPixel + 7) / 8];
        if (epsFile.imageData.blockSize == 1) {
            for (int y = 0; y < h0; y++) {
                byte[] row = readPackedRow(x0, y0 + y, w0);
                // Splits the interleaved samples of this row into the per-channel arrays.
                Separator.separateChannels8(pixelSize, tile.length, row, tile, 0, w0, y, w0);
            }
        } else {
            for (int y = 0; y < h0; y++) {
                byte[][] rows = readSeparateChannels(x0, y0 + y, w0);
                for (int i = 0; i < samplesPerPixel; i++) {
                    // Copies w0 bytes per channel into the tile at row y.
                    System.arraycopy(rows[i], 0, tile[i], y * w0, w0);
                }
            }
        }
        return new DecoderTile(new IRectangle(x0, y0, w0, h0), tile);
    }

    @Override
    protected byte[] getRow(int y0) throws IOException {
        while (y0 > decodedRows) {
            decodeRows();
        }

        if (epsFile.imageData.blockSize == 1) {
            return readPackedRow(x, y0, width);
        }
        byte[][] rows = readSeparateChannels(x, y0, width);
        // Concatenates the channels, e.g. three channel rows of 100 bytes give a 300-byte row with
        // channel i at i * 100.
        byte[] row = new byte[rows.length * rows[0].length];
        for (int i = 0; i < rows.length; i++) {
            System.arraycopy(rows[i], 0, row, i * rows[i].length, rows[i].length);
        }
        return row;
    }

    private void decodeRows() throws IOException {
        // Reads the next row whose start is known, in full width, only to learn where the row
        // after it starts.
        if (epsFile.imageData.blockSize == 1) {
            readPackedRow(0, decodedRows, epsFile.imageData.width);

            if (!EpsFile.flag) {
                return;
            }
        }
        readSeparateChannels(0, decodedRows, epsFile.imageData.width);
    }

    private byte[][] readSeparateChannels(final int x, final int y, int width) throws IOException {
        boolean b = EpsFile.flag;

        final RandomAccessInput rai = epsFile.imageData.input;
        rai.seek(0 + rowOffsets[y]);

        byte[][] data = new byte[epsFile.imageInfo.colorInfo.samplesPerPixel][(width * epsFile.imageData.bitsPerSample + 7) / 8];
        // Binary data (format 1) lets each channel be reached by a seek: channel i of row y starts
        // blockSize * i bytes after the row start, plus the byte of column x.
        if (epsFile.imageData.dataFormat == 1) {
            for (int i = 0; i < data.length; i++) {
                byte[] ds = data[i];

                rai.seek(0 + rowOffsets[y] + epsFile.imageData.blockSize * i + epsFile.imageData.bitsPerSample * x / 8);
                rai.readFully(ds);
            }
            if (!b) {
                // Example: blockSize 100 and 3 channels put the next row 300 bytes further on.
                rowOffsets[y + 1] = rowOffsets[y] + epsFile.imageData.blockSize * data.length;
                decodedRows = Math.max(decodedRows, y + 1);
                return data;
            }
        }

        // Hex data must be read through: for each channel, the bytes before column x, the wanted
        // bytes and the rest of the block are decoded in turn, leaving the input at the next row's
        // start.
        byte[] before = new byte[epsFile.imageData.bitsPerSample * x / 8];
        byte[] after = new byte[epsFile.imageData.blockSize - before.length - data[0].length];
        for (int i = 0; i < data.length; i++) {
            byte[] ds = data[i];

            readHexBytes(before, rai);
            readHexBytes(ds, rai);
            readHexBytes(after, rai);
        }
        // The next row's start is taken from the file pointer, since line breaks make hex row
        // lengths vary.
        rowOffsets[y + 1] = rai.getFilePointer();
        decodedRows = Math.max(decodedRows, y + 1);
        return data;
    }

    private byte[] readPackedRow(final int x, final int y, final int width) throws IOException {
        boolean b = EpsFile.flag;

        final RandomAccessInput rai = epsFile.imageData.input;
        rai.seek(0 + rowOffsets[y]);

        // Interleaved row length, e.g. width 100 with 8 bits and 3 samples gives 300 bytes.
        byte[] data = new byte[((width * epsFile.imageData.bitsPerSample * epsFile.imageInfo.colorInfo.samplesPerPixel) + 7) / 8];
        if (epsFile.imageData.dataFormat == 1) {
            if (x > 0) {
                // Column x of a binary row is x * bits * samples / 8 bytes in, e.g. x = 10 in the
                // row above gives 30.
                rai.seek(0 + rowOffsets[y] + x * epsFile.imageData.bitsPerSample * epsFile.imageInfo.colorInfo.samplesPerPixel / 8);
            }
            rai.readFully(data);

            if (!b) {
                // Binary rows are all getRowLength(imageWidth) bytes long, so the next start is
                // computed rather than read.
                rowOffsets[y + 1] = rowOffsets[y] + getRowLength(imageWidth);
                decodedRows = Math.max(decodedRows, y + 1);
                return data;
            }
        }
        // Formats 2 and 0 are hex: skip the bytes before x, decode the wanted bytes, then skip the
        // rest so the file pointer lands on the next row.
        if (epsFile.imageData.dataFormat == 2 || epsFile.imageData.dataFormat == 0) {
            byte[] before = new byte[((x * epsFile.imageData.bitsPerSample * epsFile.imageInfo.colorInfo.samplesPerPixel) + 7) / 8];
            readHexBytes(before, rai);
            readHexBytes(data, rai);
            readHexBytes(new byte[getRowLength(imageWidth) - before.length - data.length], rai);// the rest of the row
        }
        rowOffsets[y + 1] = rai.getFilePointer();
        decodedRows = Math.max(decodedRows, y + 1);
        return data;
    }

    private static void readHexBytes(byte[] b, RandomAccessInput rai) throws IOException {
        boolean b0 = EpsFile.flag;

        int[] decodeTable = HexInputStream.decodeTable;
        // Each byte comes from two characters decoded through HexInputStream.decodeTable, high
        // digit first.
        for (int j = 0; j < b.length; j++) {
            int c1 = rai.read();
            int c2;
            // line breaks are skipped
            if (c1 == 13 || c1 == 10) {
                // Stepping j back lets a line break fill no byte when EpsFile.flag is clear.
                j--;
                if (b0) {
                    c2 = rai.read();
                    b[j] = (byte) (decodeTable[c1] * 16 + decodeTable[c2]);
                }
            } else {
                c2 = rai.read();
                b[j] = (byte) (decodeTable[c1] * 16 + decodeTable[c2]);
            }
        }
    }
}
