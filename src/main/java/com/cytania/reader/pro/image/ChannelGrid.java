/*
 * Presents a grid of tile channels as one channel: its width is the sum of the first row's tile
 * widths and its height the sum of the first column's tile heights. Each sample read or write
 * finds the tile by dividing the coordinates by the size of tile [0][0] and then forwards local
 * coordinates to that tile. Whole-channel operations (process, copy, fresh, invert) build a new
 * grid from per-tile results. Serialization walks tiles row by row, column by column, so a read
 * must use the same grid shape and order as the matching write.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Insets;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is actually a channel that contains smaller channels (tiles)
 * 
 */
class ChannelGrid extends ChannelInfo {
    /**
     * Indexed as tiles[row][column], that is [tileY][tileX]; must hold at least one tile, since
     * the constructor reads tiles[0][0].
     */
    ChannelInfo[][] tiles;
    /**
     * Width of tile [0][0]; every coordinate lookup divides by it, treating all tiles as this
     * wide.
     */
    int tileWidth;
    int tileHeight;

    public ChannelGrid(ChannelInfo[][] tiles) {
        // Name and bits per sample come from tile [0][0]; the total size is computed before any
        // field is set because super must run first.
        super(tiles[0][0].name, tiles[0][0].bitsPerSample, sumWidths(tiles), sumHeights(tiles), 0);
        this.tiles = tiles;
        this.tileWidth = tiles[0][0].width;
        this.tileHeight = tiles[0][0].height;
    }

    @Override
    protected int getSampleInt0(int x, int y) {
        // Example: with tileWidth 256 and x = 600, tileX = 2 and the local x becomes 600 - 512 =
        // 88.
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        return tiles[tileY][tileX].getSampleInt(x, y);
    }

    @Override
    protected float getSampleFloat0(int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        return tiles[tileY][tileX].getSampleFloat(x, y);
    }

    @Override
    protected void setSample0(int s, int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        tiles[tileY][tileX].setSample(s, x, y);
    }

    @Override
    protected void setSample0(float fs, int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        tiles[tileY][tileX].setSample(fs, x, y);
    }

    @Override
    protected ChannelInfo process(SampleMapper sm) {
        // The result grid has the same shape, using the first row's length for every row.
        ChannelInfo[][] cis = new ChannelInfo[tiles.length][tiles[0].length];
        for (int row = 0; row < cis.length; row++) {
            for (int col = 0; col < cis[row].length; col++) {
                cis[row][col] = tiles[row][col].process(sm);
            }
        }
        // Wrapping the results in a new grid recomputes the totals from the processed tiles.
        return new ChannelGrid(cis);
    }

    @Override
    public int getDataType() {
        // The grid reports the data type of tile [0][0] as its own.
        return tiles[0][0].getDataType();
    }

    @Override
    void writeTo(OutputStream os) throws IOException {
        // Tiles are written in row-major order; readFrom reads them back in the same order.
        for (int row = 0; row < tiles.length; row++) {
            for (int col = 0; col < tiles[row].length; col++) {
                tiles[row][col].writeTo(os);
            }
        }
    }

    @Override
    void writeTo(DataOutput o) throws IOException {
        for (int row = 0; row < tiles.length; row++) {
            for (int col = 0; col < tiles[row].length; col++) {
                tiles[row][col].writeTo(o);
            }
        }
    }

    @Override
    void readFrom(InputStream is) throws IOException {
        for (int row = 0; row < tiles.length; row++) {
            for (int col = 0; col < tiles[row].length; col++) {
                tiles[row][col].readFrom(is);
            }
        }
    }

    @Override
    void readFrom(DataInput in) throws IOException {
        for (int row = 0; row < tiles.length; row++) {
            for (int col = 0; col < tiles[row].length; col++) {
                tiles[row][col].readFrom(in);
            }
        }
    }

    @Override
    protected long size() {
        // Derived from the grid's total width and height rather than from the tiles' own sizes.
        return width * height;
    }

    @Override
    public ChannelInfo copy() {
        ChannelInfo[][] cis = new ChannelInfo[tiles.length][tiles[0].length];
        for (int row = 0; row < cis.length; row++) {
            for (int col = 0; col < cis[row].length; col++) {
                cis[row][col] = tiles[row][col].copy();
            }
        }
        return new ChannelGrid(cis);
    }

    @Override
    public ChannelInfo fresh() {
        ChannelInfo[][] cis = new ChannelInfo[tiles.length][tiles[0].length];
        for (int row = 0; row < cis.length; row++) {
            for (int col = 0; col < cis[row].length; col++) {
                cis[row][col] = tiles[row][col].fresh();
            }
        }
        return new ChannelGrid(cis);
    }

    @Override
    public ChannelInfo crop(Insets b) {
        // Cropping does not touch the tiles; it returns an Area view over this grid.
        return new Area(this, b);
    }

    /**
     * Only the first row is summed. Example: widths 256, 256 and 100 give 612.
     */
    private static int sumWidths(ChannelInfo[][] tiles) {
        int result = 0;
        for (int column = 0; column < tiles[0].length; column++) {
            result += tiles[0][column].width;
        }
        return result;
    }

    /**
     * Only the first column is summed, matching sumWidths for rows.
     */
    private static int sumHeights(ChannelInfo[][] tiles) {
        int result = 0;
        for (int row = 0; row < tiles.length; row++) {
            result += tiles[row][0].height;
        }
        return result;
    }

    @Override
    public ChannelInfo invert() {
        // Unlike process, copy and fresh, each row is allocated at the length of the matching
        // source row.
        ChannelInfo[][] cis = new ChannelInfo[tiles.length][];
        for (int row = 0; row < tiles.length; row++) {
            cis[row] = new ChannelInfo[tiles[row].length];
            for (int col = 0; col < cis[row].length; col++) {
                cis[row][col] = tiles[row][col].invert();
            }
        }
        return new ChannelGrid(cis);
    }

    @Override
    protected byte getSampleByte0(int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        return tiles[tileY][tileX].getSampleByte(x, y);
    }

    @Override
    protected double getSampleDouble0(int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        return tiles[tileY][tileX].getSampleDouble(x, y);
    }

    @Override
    protected long getSampleLong0(int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        return tiles[tileY][tileX].getSampleLong(x, y);
    }

    @Override
    protected short getSampleShort0(int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        return tiles[tileY][tileX].getSampleShort(x, y);
    }

    @Override
    protected void setSample0(byte bs, int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        tiles[tileY][tileX].setSample(bs, x, y);
    }

    @Override
    protected void setSample0(short s, int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        tiles[tileY][tileX].setSample(s, x, y);
    }

    @Override
    protected void setSample0(double d, int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        tiles[tileY][tileX].setSample(d, x, y);
    }

    @Override
    protected void setSample0(long l, int x, int y) {
        int tileX = x / tileWidth;
        int tileY = y / tileHeight;
        x -= tileX * tileWidth;
        y -= tileY * tileHeight;
        tiles[tileY][tileX].setSample(l, x, y);
    }

    @Override
    public int getTypeSize() {
        // Like getDataType, this is taken from tile [0][0].
        return tiles[0][0].getTypeSize();
    }
}
