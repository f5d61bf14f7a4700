/*
 * Stores one image channel as a width-by-height grid of samples in a typed array, with nested
 * subclasses for plain bytes, bit-packed bytes, 16-bit, 32-bit int, float and double storage, plus
 * a cropped view over another channel. The static create factories choose the subclass from the
 * bit depth or the array type. Each storage constructor sets scanline and then calls
 * createOffsetts, which precomputes where every row starts and, for packed data, the byte and bit
 * position of every column. Public getters and setters check the coordinates and hand off to
 * abstract per-type methods, and the row, column and bulk helpers are built on them. invert, mul
 * and add build a mapper and pass it to process, which returns a new channel through create.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Insets;
import com.cytania.java.util.Debug;
import com.cytania.uio.Transformer;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Subclasses supply the storage array and the per-type accessors, while this class keeps the
 * geometry, the precomputed offset tables and the shared row, column and bulk loops.
 */
public abstract class ChannelInfo {
    /**
     * Codes returned by getDataType to tell callers which array type backs the samples; the
     * integer codes are spaced as written, so callers must compare against these constants rather
     * than assume consecutive values.
     */
    public static final int TYPE_BYTE = 0;
    public static final int TYPE_USHORT = TYPE_BYTE + 1;
    public static final int TYPE_INT = TYPE_BYTE + 3;
    public static final int TYPE_FLOAT = TYPE_BYTE + 4;
    public static final int TYPE_DOUBLE = TYPE_BYTE + 5;

    public final String name;
    public final int bitsPerSample;
    /**
     * Largest value a sample of bitsPerSample bits can hold, computed in the constructor and
     * clamped to Integer.MAX_VALUE.
     */
    public final int maxValue;
    public final int bytesPerSample;
    public final int width;
    public final int height;

    /**
     * Set by PackedByte when bitsPerSample is below 8; the base isPacked returns it, but
     * PackedByte and Byte override isPacked with fixed answers.
     */
    protected boolean packed;
    /**
     * Number of samples sharing one byte; used only by the non-packed branch of createOffsetts to
     * divide column indexes.
     */
    int samplesPerByte = 1;
    /**
     * Index in the storage array of the first sample of each row, filled by createOffsetts as
     * dataOffset plus y times scanline.
     */
    int[] rowOffsets;
    /**
     * Byte index of each column inside a row, relative to that row's start; read only by the
     * PackedByte accessors.
     */
    int[] columnOffsets;
    /**
     * Right shift that brings column x's bits to the bottom of its byte; read only by the
     * PackedByte accessors.
     */
    int[] bitShifts;
    /**
     * Array index where row 0 begins, so a channel can sit inside a larger buffer that has a
     * header in front.
     */
    int dataOffset;
    /**
     * Storage elements per row: bytes for PackedByte, array elements for the other types; it must
     * be set before createOffsetts runs, because rowOffsets is built from it.
     */
    protected int scanline;

    /**
     * Allocates an empty channel for a bit depth: 1, 2 or 4 bits give PackedByte, any other value
     * below 9 gives Byte, 9 to 16 give Short and 17 to 32 give Float.
     */
    public static ChannelInfo create(String name, int bitsPerSample, int w, int h) {
        if (bitsPerSample < 9) {
            switch (bitsPerSample) {
                case 1:
                case 2:
                case 4: {
                    return new PackedByte(name, bitsPerSample, w, h);
                }
                default: {
                    return new Byte(name, bitsPerSample, w, h);
                }
            }
        } else if (bitsPerSample < 17) {
            return new Short(name, bitsPerSample, w, h);
        } else if (bitsPerSample < 33) {
            return new Float(name, bitsPerSample, w, h);
        }
        // Depths of 33 bits or more reach this throw; createErrorMessage is built once in the
        // static initializer.
        throw new IllegalArgumentException(createErrorMessage);
    }

    public static ChannelInfo create(String name, byte[] channel, int bitsPerSample, int w, int h) {
        return create(name, channel, bitsPerSample, w, h, 0);
    }

    /**
     * Wraps existing bytes: depths up to 8 keep the array itself as storage, while 9 to 32 bits
     * are first converted into a new short or int array of exactly w * h elements.
     */
    public static ChannelInfo create(String name, byte[] channel, int bitsPerSample, int w, int h, int dataOffset) {
        // Depths 1, 2 and 4 divide 8 evenly, which the PackedByte offset tables depend on; every
        // other depth below 9 is stored one sample per byte.
        if (bitsPerSample < 9) {
            switch (bitsPerSample) {
                case 1:
                case 2:
                case 4: {
                    return new PackedByte(name, bitsPerSample, w, h, channel, dataOffset);
                }
                default: {
                    return new Byte(name, bitsPerSample, w, h, channel, dataOffset);
                }
            }
        } else if (bitsPerSample < 17) {
            // The conversion reads from index 0 of the byte array and takes 2 bytes per sample, so
            // channel must hold at least 2 * w * h bytes; the true argument is passed through to
            // Transformer unchanged.
            short[] shorts = new short[w * h];
            Transformer.byteToShort(channel, 0, shorts.length, shorts, 0, true);
            return new Short(name, bitsPerSample, w, h, shorts, dataOffset);
        } else if (bitsPerSample < 33) {
            // Same as the short case but 4 bytes per sample, so channel needs at least 4 * w * h
            // bytes.
            int[] ints = new int[w * h];
            Transformer.byteToInt(channel, 0, ints.length, ints, 0, true);
            return new Int(name, bitsPerSample, w, h, ints, dataOffset);
        }
        throw new IllegalArgumentException(createErrorMessage);
    }

    public static ChannelInfo create(String name, short[] channel, int bitsPerSample, int w, int h) {
        return create(name, channel, bitsPerSample, w, h, 0);
    }

    /**
     * No bit-depth check here: the short array is always wrapped as Short whatever bitsPerSample
     * says, and the same holds for the int, float and double overloads below.
     */
    public static ChannelInfo create(String name, short[] channel, int bitsPerSample, int w, int h, int dataOffset) {
        return new Short(name, bitsPerSample, w, h, channel, dataOffset);
    }

    public static ChannelInfo create(String name, int[] channel, int bitsPerSample, int w, int h) {
        return create(name, channel, bitsPerSample, w, h, 0);
    }

    public static ChannelInfo create(String name, int[] channel, int bitsPerSample, int w, int h, int dataOffset) {
        return new Int(name, bitsPerSample, w, h, channel, dataOffset);
    }

    public static ChannelInfo create(String name, float[] channel, int bitsPerSample, int w, int h) {
        return create(name, channel, bitsPerSample, w, h, 0);
    }

    public static ChannelInfo create(String name, float[] channel, int bitsPerSample, int w, int h, int dataOffset) {
        return new Float(name, bitsPerSample, w, h, channel, dataOffset);
    }

    public static ChannelInfo create(String name, double[] channel, int bitsPerSample, int w, int h) {
        return create(name, channel, bitsPerSample, w, h, 0);
    }

    public static ChannelInfo create(String name, double[] channel, int bitsPerSample, int w, int h, int dataOffset) {
        return new Double(name, bitsPerSample, w, h, channel, dataOffset);
    }

    /**
     * Copies row src onto row dst column by column through getSampleInt and setSample, so float
     * and double values are truncated to int on the way, and out-of-range row indexes read 0 or
     * write nothing.
     */
    public void copyRow(int src, int dst) {
        // TileSource.debugEnabled only chooses between two loops that do the same work; keep both
        // in step when editing this and the other loops in this class that branch on it.
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int x = 0; x < this.width; x++) {
                int val = getSampleInt(x, src);
                setSample(val, x, dst);
            }
        } else {
            for (int x = 0; x < this.width; ++x) {
                setSample(getSampleInt(x, src), x, dst);
            }
        }
    }

    /**
     * Column counterpart of copyRow, walking y from 0 to height - 1 with the same int round trip.
     */
    public void copyColumn(int src, int dst) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int y = 0; y < this.height; y++) {
                int val = getSampleInt(src, y);
                setSample(val, dst, y);
            }
        } else {
            for (int y = 0; y < this.height; ++y) {
                setSample(getSampleInt(src, y), dst, y);
            }
        }
    }

    /**
     * Returns one of the TYPE_ constants; Area forwards to the channel it wraps.
     */
    public abstract int getDataType();

    /**
     * Bits taken by one element of the storage array: 8 for both byte kinds, 16 for Short, 32 for
     * Int and Float, 64 for Double; createOffsetts divides bit positions by it.
     */
    public abstract int getTypeSize();

    /**
     * Subclasses call this first and must then set scanline and call createOffsetts themselves,
     * since the offset tables depend on per-subclass values.
     */
    protected ChannelInfo(String name, int bitsPerSample, int w, int h, int dataOffset) {
        this.name = name;
        this.bitsPerSample = bitsPerSample;
        // The shift is done in long so depths up to 32 do not wrap: 8 bits gives 255, 32 bits
        // gives 4294967295, which is clamped to 2147483647.
        maxValue = (int) Math.min(Integer.MAX_VALUE, (1L << bitsPerSample) - 1);
        // Rounds up to whole bytes, so 1 to 8 bits give 1, 12 bits give 2 and 17 bits give 3.
        bytesPerSample = (bitsPerSample + 7) / 8;
        this.width = w;
        this.height = h;
        this.dataOffset = dataOffset;
    }


    /**
     * Returns a live view, not a copy: reads and writes through the Area go to this channel.
     */
    public ChannelInfo crop(Insets insets) {
        return new Area(this, insets);
    }

    /**
     * Storage size as each subclass counts it: array length in bytes for the byte kinds, width *
     * height elements for the others.
     */
    protected abstract long size();

    /**
     * Coordinates outside 0..width-1 and 0..height-1 read as 0 instead of throwing; the same guard
     * is repeated in every public getter and setter so the per-type methods can assume valid
     * coordinates.
     */
    public int getSampleInt(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return 0;
        return getSampleInt0(x, y);
    }

    protected abstract int getSampleInt0(int x, int y);

    /**
     * Writes outside the grid are silently dropped; the sample type picks which subclass
     * setSample0 runs, and each subclass converts it into its own storage type.
     */
    public void setSample(byte sample, int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return;
        setSample0(sample, x, y);
    }

    protected abstract void setSample0(byte sample, int x, int y);

    public void setSample(short sample, int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return;
        setSample0(sample, x, y);
    }

    protected abstract void setSample0(short sample, int x, int y);

    public void setSample(int sample, int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return;
        setSample0(sample, x, y);
    }

    protected abstract void setSample0(int sample, int x, int y);

    public void setSample(float sample, int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return;
        setSample0(sample, x, y);
    }

    protected abstract void setSample0(float sample, int x, int y);

    public void setSample(double sample, int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return;
        setSample0(sample, x, y);
    }

    protected abstract void setSample0(double sample, int x, int y);

    public void setSample(long sample, int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return;
        setSample0(sample, x, y);
    }

    protected abstract void setSample0(long sample, int x, int y);

    /**
     * Reads the first min(width, row.length) samples of row y into the start of row; the other
     * getRow and getColumn overloads with a target array follow the same clipping.
     */
    public void getRow(int y, double[] row) {
        getRow(0, y, Math.min(this.width, row.length), row, 0);
    }

    public void getRow(int y, byte[] rowBuf) {
        getRow(0, y, Math.min(this.width, rowBuf.length), rowBuf, 0);
    }

    public void getColumn(int x, byte[] colBuf) {
        getColumn(x, 0, Math.min(this.height, colBuf.length), colBuf, 0);
    }

    public void getColumn(int x, short[] colBuf) {
        getColumn(x, 0, Math.min(this.height, colBuf.length), colBuf, 0);
    }

    public void getColumn(int x, int[] colBuf) {
        getColumn(x, 0, Math.min(this.height, colBuf.length), colBuf, 0);
    }

    public void getColumn(int x, float[] colBuf) {
        getColumn(x, 0, Math.min(this.height, colBuf.length), colBuf, 0);
    }

    public void getColumn(int x, double[] colBuf) {
        getColumn(x, 0, Math.min(this.height, colBuf.length), colBuf, 0);
    }

    public void getRow(int y, short[] rowBuf) {
        getRow(0, y, Math.min(this.width, rowBuf.length), rowBuf, 0);
    }

    public void getRow(int y, float[] rowBuf) {
        getRow(0, y, Math.min(this.width, rowBuf.length), rowBuf, 0);
    }

    /**
     * No clipping is done here: columns past the edge read 0 through getSampleInt, but pixel must
     * hold offs + len elements or an array index exception is thrown.
     */
    public void getRow(int startX, int y, int len, float[] pixel, int offs) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelX = i + startX;
                float val = getSampleInt(channelX, y);
                pixel[i + offs] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                pixel[i + offs] = getSampleInt(i + startX, y);
            }
        }
    }

    public void getRow(int startX, int y, int len, double[] pixel, int offs) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelX = i + startX;
                double val = getSampleInt(channelX, y);
                pixel[i + offs] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                pixel[i + offs] = getSampleInt(i + startX, y);
            }
        }
    }

    /**
     * Each int sample is narrowed to its low 8 bits, so a 16-bit value of 300 lands as 44; the
     * short overload below keeps the low 16 bits.
     */
    public void getRow(int startX, int y, int len, byte[] pixel, int offs) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelX = i + startX;
                byte val = (byte) getSampleInt(channelX, y);
                pixel[i + offs] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                pixel[i + offs] = (byte) getSampleInt(i + startX, y);
            }
        }
    }

    public void getRow(int startX, int y, int len, short[] pixel, int offs) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelX = i + startX;
                short val = (short) getSampleInt(channelX, y);
                pixel[i + offs] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                pixel[i + offs] = (short) getSampleInt(i + startX, y);
            }
        }
    }

    /**
     * Column form of getRow: reads len samples from (x, startY) downward into col starting at
     * offset, with rows outside the grid giving 0.
     */
    public void getColumn(int x, int startY, int len, double[] col, int offset) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelY = i + startY;
                double val = getSampleInt(x, channelY);
                col[i + offset] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                col[i + offset] = getSampleInt(x, i + startY);
            }
        }
    }

    public void getColumn(int x, int startY, int len, float[] col, int offset) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelY = i + startY;
                float val = getSampleInt(x, channelY);
                col[i + offset] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                col[i + offset] = getSampleInt(x, i + startY);
            }
        }
    }

    public void getColumn(int x, int startY, int len, short[] col, int offset) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelY = i + startY;
                short val = (short) getSampleInt(x, channelY);
                col[i + offset] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                col[i + offset] = (short) getSampleInt(x, i + startY);
            }
        }
    }

    public void getColumn(int x, int startY, int len, byte[] col, int offset) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelY = i + startY;
                byte val = (byte) getSampleInt(x, channelY);
                col[i + offset] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                col[i + offset] = (byte) getSampleInt(x, i + startY);
            }
        }
    }

    public void getColumn(int x, int startY, int len, int[] col, int offset) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelY = i + startY;
                int val = getSampleInt(x, channelY);
                col[i + offset] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                col[i + offset] = getSampleInt(x, i + startY);
            }
        }
    }

    public void getRow(int y, int[] ints) {
        getRow(0, y, Math.min(this.width, ints.length), ints, 0);
    }

    /**
     * Copies int samples exactly as getSampleInt returns them, so Int channels keep their signed
     * value and Short channels give the unsigned 0..65535 value.
     */
    public void getRow(int startX, int y, int len, int[] ints, int offset) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelX = i + startX;
                int val = getSampleInt(channelX, y);
                ints[i + offset] = val;
            }
        } else {
            for (int i = 0; i < len; ++i) {
                ints[i + offset] = getSampleInt(i + startX, y);
            }
        }
    }


    /**
     * Writes min(width, pixel.length) values into row y starting at column 0.
     */
    public void setRow(int y, int[] pixel) {
        setRow(0, y, Math.min(this.width, pixel.length), pixel, 0);
    }

    public void setRow(int startX, int y, int len, int[] pixel, int offset) {
        final boolean debug = TileSource.debugEnabled;
        // Clips len to what pixel holds after offset: pixel.length 10, offset 4 and len 8 give 10
        // - 4 = 6 writes; columns past width are then dropped by setSample.
        len = Math.min(len, pixel.length);
        len = Math.min(len, pixel.length - offset);
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelX = i + startX;
                int val = pixel[i + offset];
                setSample(val, channelX, y);
            }
        } else {
            for (int i = 0; i < len; ++i) {
                setSample(pixel[i + offset], i + startX, y);
            }
        }
    }

    public void setRow(int y, double[] pixel) {
        setRow(0, y, Math.min(this.width, pixel.length), pixel, 0);
    }

    /**
     * Only pixel.length limits len here, so offset plus len must still fit inside pixel.
     */
    public void setRow(int startX, int y, int len, double[] pixel, int offset) {
        final boolean debug = TileSource.debugEnabled;
        len = Math.min(len, pixel.length);
        if (debug) {
            for (int i = 0; i < len; i++) {
                int channelX = i + startX;
                double val = pixel[i + offset];
                setSample((int) val, channelX, y);
            }
        } else {
            for (int i = 0; i < len; ++i) {
                // The cast to int truncates toward zero before storing, so 3.9 stores 3 and -3.9
                // stores -3, even on float and double channels.
                setSample((int) pixel[i + offset], i + startX, y);
            }
        }
    }

    /**
     * Writes samples in raster order from (x, y), wrapping to column 0 of the next row when x
     * reaches width; values that run past the last row are dropped by the setSample bounds check.
     */
    public void setSamples(int x, int y, byte[] samples) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < samples.length; i++) {
                byte val = samples[i];
                // Masking makes the byte unsigned, so (byte) -1 is written as 255 rather than -1.
                int sample = val & 0xff;
                setSample(sample, x++, y);
                // The wrap goes to column 0, not back to the starting x: with width 4, starting at
                // (3, 0), three samples land at (3, 0), (0, 1) and (1, 1).
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        } else {
            for (int i = 0; i < samples.length; ++i) {
                setSample(samples[i] & 0xff, x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        }
    }

    /**
     * Same raster walk as the byte version, with each short read as unsigned 0..65535 before it is
     * written.
     */
    public void setSamples(int x, int y, short[] samples) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < samples.length; i++) {
                short val = samples[i];
                int sample = val & 0xffff;
                setSample(sample, x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        } else {
            for (int i = 0; i < samples.length; ++i) {
                setSample(samples[i] & 0xffff, x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        }
    }

    /**
     * Same raster walk; ints are passed through unchanged.
     */
    public void setSamples(int x, int y, int[] samples) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < samples.length; i++) {
                int val = samples[i];
                setSample(val, x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        } else {
            for (int i = 0; i < samples.length; ++i) {
                setSample(samples[i], x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        }
    }

    /**
     * Same raster walk, but the float overload of setSample runs, so float and double channels
     * keep fractions while integer channels truncate.
     */
    public void setSamples(int x, int y, float[] samples) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < samples.length; i++) {
                float val = samples[i];
                setSample(val, x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        } else {
            for (int i = 0; i < samples.length; ++i) {
                setSample(samples[i], x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        }
    }

    /**
     * Same raster walk using the double overload of setSample.
     */
    public void setSamples(int x, int y, double[] samples) {
        final boolean debug = TileSource.debugEnabled;
        if (debug) {
            for (int i = 0; i < samples.length; i++) {
                double val = samples[i];
                setSample(val, x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        } else {
            for (int i = 0; i < samples.length; ++i) {
                setSample(samples[i], x++, y);
                if (x >= this.width) {
                    x = 0;
                    y++;
                }
            }
        }
    }

    /**
     * Deep copy: each storage subclass allocates a new array and copies the samples, and Area
     * copies its source channel.
     */
    public abstract ChannelInfo copy();

    /**
     * Same geometry and array length as this channel, but the new array keeps Java's zero defaults
     * instead of copying the samples.
     */
    public abstract ChannelInfo fresh();

    /**
     * Streams the whole storage array, including anything before dataOffset; multi-byte types are
     * first converted to bytes through Transformer.
     */
    abstract void writeTo(OutputStream stream) throws IOException;

    abstract void writeTo(DataOutput output) throws IOException;

    /**
     * Fills the whole existing storage array from the stream; the array size is fixed at
     * construction, so exactly that many bytes are read.
     */
    abstract void readFrom(InputStream input) throws IOException;

    abstract void readFrom(DataInput input) throws IOException;

    /**
     * Base answer is the packed field; Byte always reports false and PackedByte always reports
     * true through their overrides.
     */
    public boolean isPacked() {
        return packed;
    }

    public long getSize() {
        return size();
    }

    /**
     * Builds the mapper from the largest value of the bit depth, 255 for 8 bits, and returns a new
     * channel; this channel is not modified. Short and Float override this with direct loops.
     */
    public ChannelInfo invert() {
        int maxVal = (1 << bitsPerSample) - 1;
        return process(new SubtractMapper(maxVal));
    }

    /**
     * Passes the factor and the bit depth's largest value to ScaleClampMapper and returns the new
     * channel made by process.
     */
    public ChannelInfo mul(float fact) {
        int maxVal = (1 << bitsPerSample) - 1;
        return process(new ScaleClampMapper(fact, maxVal));
    }

    /**
     * Passes the offset, the largest value and 0 to ClampOffsetMapper and returns the new channel
     * made by process.
     */
    public ChannelInfo add(int n) {
        int maxVal = (1 << bitsPerSample) - 1;
        return process(new ClampOffsetMapper(n, maxVal, 0));
    }

    /**
     * Applies mapper to every stored sample and returns a new channel made through create; the
     * source channel is left as it was.
     */
    protected abstract ChannelInfo process(SampleMapper mapper);

    /**
     * Same bounds guard as getSampleInt; each subclass decides how its stored value narrows to a
     * byte.
     */
    public byte getSampleByte(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return 0;
        return getSampleByte0(x, y);
    }

    protected abstract byte getSampleByte0(int x, int y);

    public short getSampleShort(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return 0;
        return getSampleShort0(x, y);
    }

    protected abstract short getSampleShort0(int x, int y);

    /**
     * Lets Int return its 32-bit samples as unsigned values; see Int.getSampleLong0.
     */
    public long getSampleLong(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return 0;
        return getSampleLong0(x, y);
    }

    protected abstract long getSampleLong0(int x, int y);

    public float getSampleFloat(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return 0;
        return getSampleFloat0(x, y);
    }

    protected abstract float getSampleFloat0(int x, int y);

    public double getSampleDouble(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return 0;
        return getSampleDouble0(x, y);
    }

    protected abstract double getSampleDouble0(int x, int y);

    /**
     * Builds the offset tables; callers must have set scanline and, for the non-packed branch,
     * samplesPerByte before calling, and must call it again if either changes.
     */
    protected void createOffsetts() {
        final boolean debug = TileSource.debugEnabled;
        rowOffsets = new int[height];
        // Row 0 starts at dataOffset and each later row is scanline elements further on:
        // dataOffset 16 and scanline 3 give row starts 16, 19, 22.
        rowOffsets[0] = dataOffset;
        if (debug) {
            for (int y = 1; y < height; y++) {
                rowOffsets[y] = rowOffsets[y - 1] + scanline;
            }
        } else {
            for (int y = 1; y < height; ++y) {
                rowOffsets[y] = rowOffsets[y - 1] + scanline;
            }
        }
        // Both column tables are sized by width; bitShifts stays all zero on the non-packed
        // branch.
        columnOffsets = new int[width];
        bitShifts = new int[width];
        // The byte-by-column path runs only for non-packed channels with debugging off; otherwise
        // the bit-position path below runs. The non-packed accessors shown read rowOffsets[y] + x
        // directly and never use these two tables.
        if (!debug && !isPacked()) {
            if (debug) {
                for (int x = 1; x < width; x++) {
                    columnOffsets[x] = x / samplesPerByte;
                }
            } else {
                // Column 0 keeps the array default of 0, which is why the loop can start at 1.
                for (int x = 1; x < width; ++x) {
                    columnOffsets[x] = x / samplesPerByte;
                }
            }
        } else {
            // Dividing the bit position by the element size gives the element that holds the
            // sample's first bit.
            int typeSize = getTypeSize();
            if (debug) {
                for (int x = 0; x < width; x++) {
                    // With 2 bits per sample and getTypeSize 8, column 5 starts at bit 10, so it
                    // sits in byte 1 with a right shift of 8 - 2 - (10 - 8) = 4; column 4 gets
                    // shift 6, so the leftmost sample in a byte occupies its top bits.
                    int startBit = x * bitsPerSample;
                    int offset = startBit / typeSize;
                    columnOffsets[x] = offset;
                    bitShifts[x] = 8 - bitsPerSample - (startBit - offset * 8);
                }
            } else {
                for (int x = 0; x < width; ++x) {
                    int startBit = x * bitsPerSample;
                    int offset = startBit / typeSize;
                    columnOffsets[x] = offset;
                    bitShifts[x] = 8 - bitsPerSample - (startBit - offset * 8);
                }
            }
        }
    }

    /**
     * One sample per byte, read through a bit mask; the channel array is used as given and row
     * starts come from rowOffsets.
     */
    public static class Byte extends ChannelInfo {
        public final byte[] channel;
        /**
         * Low bitsPerSample bits set, applied on every read so 8-bit values come back unsigned.
         */
        int mask;

        public Byte(String name, int width, int height) {
            this(name, 8, width, height);
        }

        public Byte(String name, int bitsPerSample,
                    int width, int height, byte[] channel) {
            this(name, bitsPerSample, width, height, channel, 0);
        }

        /**
         * Wraps channel without copying it; scanline is the width in bytes because each sample
         * takes one byte.
         */
        public Byte(String name, int bitsPerSample,
                    int width, int height, byte[] channel, int dataOffset) {
            super(name, bitsPerSample, width, height, dataOffset);
            this.channel = channel;
            scanline = width;
            // createOffsetts runs here while samplesPerByte still holds its field default of 1, so
            // the next line does not change the tables.
            createOffsetts();
            samplesPerByte = 1;
            // 8 bits give mask 255, 6 bits give 63.
            mask = (1 << bitsPerSample) - 1;
        }

        public Byte(String name, int bitsPerSample,
                    int width, int height) {
            super(name, bitsPerSample, width, height, 0);
            // A fresh grid with exactly one byte per sample and row 0 at index 0.
            this.channel = new byte[width * height];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
            mask = (1 << bitsPerSample) - 1;
        }

        public Byte(Byte src) {
            this(src, true);
        }

        /**
         * Keeps src's dataOffset and scanline and allocates an array of src's full length, so
         * padding and any header space stay in the same places.
         */
        public Byte(Byte src, boolean copyData) {
            super(src.name, src.bitsPerSample, src.width, src.height, src.dataOffset);
            channel = new byte[src.channel.length];
            if (copyData) {
                System.arraycopy(src.channel, 0, channel, 0, channel.length);
            }
            samplesPerByte = src.samplesPerByte;
            scanline = src.scanline;
            createOffsetts();
            mask = (1 << bitsPerSample) - 1;
        }

        public boolean isPacked() {
            return false;
        }

        /**
         * Re-encodes every sample, row by row, into a new PackedByte of the same depth by writing
         * each one to the bit stream from getSamplesOutputStream, which is built over the result's
         * channel.
         */
        public PackedByte pack() {
            final boolean debug = TileSource.debugEnabled;
            PackedByte res = new PackedByte(name, bitsPerSample, width, height);
            OutputStream output = res.getSamplesOutputStream();
            try {
                if (debug) {
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            output.write(getSampleInt(x, y));
                        }
                    }
                } else {
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            output.write(getSampleInt(x, y));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        public ChannelInfo copy() {
            return new Byte(this);
        }

        public ChannelInfo fresh() {
            return new Byte(this, false);
        }

        @Override
        public int getDataType() {
            return TYPE_BYTE;
        }

        /**
         * Row start plus x locates the byte; indexes past the end of the array read as 0 instead
         * of throwing, in this and the other getters.
         */
        @Override
        protected byte getSampleByte0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Byte 0xC5 with a 6-bit mask reads as 0x05, and with 8 bits as 197.
            return offset < channel.length ? (byte) (channel[offset] & mask) : 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (double) (channel[offset] & mask) : 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (float) (channel[offset] & mask) : 0;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? channel[offset] & mask : 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (long) (channel[offset] & mask) : 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (short) (channel[offset] & mask) : 0;
        }

        @Override
        public int getTypeSize() {
            return 8;
        }

        /**
         * Fills the entire array; IOutils.readFully is expected to fill it completely, just as
         * DataInput.readFully does in the next override.
         */
        @Override
        void readFrom(InputStream input) throws IOException {
            IOutils.readFully(input, channel);
        }

        @Override
        void readFrom(DataInput input) throws IOException {
            input.readFully(channel);
        }

        /**
         * Maps every byte of the array in array order, read as unsigned 0..255, without using the
         * row table.
         */
        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            final boolean debug = TileSource.debugEnabled;
            byte[] samples = new byte[channel.length];
            if (debug) {
                for (int i = 0; i < samples.length; i++) {
                    int es = channel[i] & 0xff;
                    int res = mapper.apply(es);
                    samples[i] = (byte) res;
                }
            } else {
                for (int i = 0; i < samples.length; ++i) {
                    int es = channel[i] & 0xff;
                    int res = mapper.apply(es);
                    samples[i] = (byte) res;
                }
            }
            // The mapped bytes go back through create, which picks Byte or PackedByte from
            // bitsPerSample and uses data offset 0.
            return create(name, samples, bitsPerSample, width, height);
        }

        @Override
        void writeTo(OutputStream output) throws IOException {
            output.write(channel);
        }

        @Override
        void writeTo(DataOutput output) throws IOException {
            output.write(channel);
        }

        /**
         * Stores the low 8 bits of the sample unmasked; writes past the end of the array are
         * skipped.
         */
        @Override
        protected void setSample0(byte sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(short sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (byte) sample;
        }

        @Override
        protected void setSample0(int sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (byte) sample;
        }

        @Override
        protected void setSample0(float sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Floats go through int first, truncating toward zero, and then keep the low 8 bits:
            // 300.7 becomes 300 and is stored as 44.
            if (offset < channel.length) channel[offset] = (byte) (int) sample;
        }

        @Override
        protected void setSample0(double sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (byte) (int) sample;
        }

        @Override
        protected void setSample0(long sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (byte) (int) sample;
        }

        /**
         * Counts bytes in the backing array, including any header before dataOffset.
         */
        @Override
        protected long size() {
            return channel.length;
        }
    }

    /**
     * Several samples per byte, read and written through the column byte and bit-shift tables;
     * used for depths 1, 2 and 4.
     */
    public static class PackedByte extends ChannelInfo {
        public final byte[] channel;
        int mask;

        public PackedByte(String name, int bitsPerSample,
                          int width, int height, byte[] channel) {
            this(name, bitsPerSample, width, height, channel, 0);
        }

        public PackedByte(String name, int bitsPerSample,
                          int width, int height, byte[] channel, int dataOffset) {
            super(name, bitsPerSample, width, height, dataOffset);
            this.channel = channel;
            // Bytes per row, rounded up so each row starts on a byte boundary: width 10 at 2 bits
            // needs 20 bits, so scanline is 3.
            scanline = (width * bitsPerSample + 7) / 8;
            // The tables come out right even though samplesPerByte and packed are set afterwards,
            // because isPacked is overridden to return true and the bit-position path in
            // createOffsetts does not use samplesPerByte.
            createOffsetts();
            // 8 / bitsPerSample gives 8, 4 or 2 samples per byte for 1, 2 or 4 bits.
            samplesPerByte = 8 / bitsPerSample;
            if (bitsPerSample < 8) {
                packed = true;
            }
            mask = (1 << bitsPerSample) - 1;
        }

        @Override
        public int getDataType() {
            return TYPE_BYTE;
        }

        /**
         * Always true, whatever the packed field holds, so createOffsetts takes the bit-position
         * path for every PackedByte.
         */
        @Override
        public boolean isPacked() {
            return true;
        }

        public PackedByte(String name, int width, int height) {
            this(name, 8, width, height);
        }

        /**
         * Allocates width * height bytes, which is at least scanline * height because a row of up
         * to 8-bit samples never needs more than width bytes.
         */
        public PackedByte(String name, int bitsPerSample,
                          int width, int height) {
            super(name, bitsPerSample, width, height, 0);
            this.channel = new byte[width * height];
            samplesPerByte = 8 / bitsPerSample;
            scanline = (width * bitsPerSample + 7) / 8;
            createOffsetts();
            if (bitsPerSample < 8) {
                packed = true;
            }
            mask = (1 << bitsPerSample) - 1;
        }

        public PackedByte(PackedByte src) {
            this(src, true);
        }

        /**
         * Copies geometry, packing and optionally the bytes from src; the array length matches
         * src, including any header before dataOffset.
         */
        public PackedByte(PackedByte src, boolean copyData) {
            super(src.name, src.bitsPerSample, src.width, src.height, src.dataOffset);
            channel = new byte[src.channel.length];
            if (copyData) {
                System.arraycopy(src.channel, 0, channel, 0, channel.length);
            }
            samplesPerByte = src.samplesPerByte;
            scanline = src.scanline;
            createOffsetts();
            packed = src.packed;
            mask = (1 << bitsPerSample) - 1;
        }

        @Override
        protected long size() {
            return channel.length;
        }

        /**
         * Selects the byte from the row start plus the column byte offset, then shifts the
         * sample's bits down and masks off its neighbours.
         */
        @Override
        protected int getSampleInt0(int x, int y) {
            int offset = rowOffsets[y];
            offset += columnOffsets[x];
            // With 2 bits, column 5 and byte 0b10_11_01_00, shift 4 leaves 0b1011, and mask 3
            // keeps 0b11, so the sample reads as 3.
            return offset < channel.length ? (channel[offset] & 0xff) >> bitShifts[x] & mask : 0;
        }

        /**
         * Rebuilds the byte from three parts: the bits below the field, the new sample shifted
         * into place, and the bits above the field; the sample must already fit in bitsPerSample
         * bits, since it is not masked here.
         */
        @Override
        protected void setSample0(int sample, int x, int y) {
            int offset = rowOffsets[y] + columnOffsets[x];
            int sourceInt = channel[offset] & 0xff;
            int shift = bitShifts[x];
            // For byte 0xFF, shift 4, 2 bits and sample 1: low part 0x0F, new field 0x10, high
            // part 0xFF >> 6 << 6 = 0xC0, giving 0xDF.
            int result = (sourceInt & (1 << shift) - 1) | (sample << shift) | (sourceInt >> (shift + bitsPerSample) << (shift + bitsPerSample));
            channel[offset] = (byte) result;
        }

        @Override
        protected void setSample0(float sample, int x, int y) {
            int offset = rowOffsets[y] + columnOffsets[x];
            int sourceInt = channel[offset] & 0xff;
            int shift = bitShifts[x];
            int result = (sourceInt & (1 << shift) - 1) | ((int) sample << shift) | (sourceInt >> (shift + bitsPerSample) << (shift + bitsPerSample));
            channel[offset] = (byte) result;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int offset = rowOffsets[y];
            offset += columnOffsets[x];
            return offset < channel.length ? (float) ((channel[offset] & 0xff) >> bitShifts[x] & mask) : 0;
        }

        @Override
        void writeTo(OutputStream output) throws IOException {
            output.write(channel);
        }

        @Override
        void writeTo(DataOutput output) throws IOException {
            output.write(channel);
        }

        @Override
        void readFrom(InputStream input) throws IOException {
            IOutils.readFully(input, channel);
        }

        @Override
        void readFrom(DataInput input) throws IOException {
            input.readFully(channel);
        }

        public ChannelInfo copy() {
            return new PackedByte(this);
        }

        public ChannelInfo fresh() {
            return new PackedByte(this, false);
        }

        /**
         * For depths below 8 the mapping runs row by row through bit streams; otherwise each whole
         * byte is mapped directly.
         */
        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            final boolean debug = TileSource.debugEnabled;
            if (bitsPerSample < 8) {
                byte[] samples = new byte[channel.length];
                // data_line collects one encoded row and data holds one row read back through
                // getRow; both are scanline bytes long and reused for every row.
                byte[] data_line = new byte[scanline];
                byte[] data = new byte[scanline];
                try {
                    if (debug) {
                        for (int y = 0; y < height; y++) {
                            // getRow fills data with the first min(width, scanline) sample values
                            // of row y, one value per byte.
                            getRow(y, data);
                            // New bit streams are made for each row so reading and writing start
                            // at a byte boundary, matching the padding at the end of every packed
                            // row.
                            ByteArrayInputStream bain = new ByteArrayInputStream(data);
                            BitInputStream bi = new BitInputStream(bain);
                            bi.setBitsToRead(bitsPerSample);
                            ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(data_line);
                            BitOutputStream bo = new BitOutputStream(baos);
                            bo.setBitsToWrite(bitsPerSample);
                            for (int x = 0; x < width; x++) {
                                int b = bi.read();
                                int res = mapper.apply(b);
                                bo.write(res);
                            }
                            // The encoded row is copied to that row's own start, so the row layout
                            // of the result matches this channel's.
                            System.arraycopy(data_line, 0, samples, rowOffsets[y], scanline);
                        }
                    } else {
                        for (int y = 0; y < height; ++y) {
                            getRow(y, data);
                            ByteArrayInputStream bain = new ByteArrayInputStream(data);
                            BitInputStream bi = new BitInputStream(bain);
                            bi.setBitsToRead(bitsPerSample);
                            ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(data_line);
                            BitOutputStream bo = new BitOutputStream(baos);
                            bo.setBitsToWrite(bitsPerSample);
                            for (int x = 0; x < width; ++x) {
                                int b = bi.read();
                                int res = mapper.apply(b);
                                bo.write(res);
                            }
                            System.arraycopy(data_line, 0, samples, rowOffsets[y], scanline);
                        }
                    }
                } catch (IOException e) {
                    Debug.error(e);
                }
                // create gets the same depth, so 1, 2 and 4 bits give back a PackedByte.
                return create(name, samples, bitsPerSample, width, height);
            } else {
                // At 8 bits or more one sample fills one byte, so each byte is mapped as an
                // unsigned value in array order.
                byte[] samples = new byte[channel.length];
                if (debug) {
                    for (int i = 0; i < samples.length; i++) {
                        int es = channel[i] & 0xff;
                        int res = mapper.apply(es);
                        samples[i] = (byte) res;
                    }
                } else {
                    for (int i = 0; i < samples.length; ++i) {
                        int es = channel[i] & 0xff;
                        int res = mapper.apply(es);
                        samples[i] = (byte) res;
                    }
                }
                return create(name, samples, bitsPerSample, width, height);
            }
        }

        /**
         * Reads width * height values in order from the bit stream that starts at dataOffset and
         * stores each one in its own byte of a new Byte channel.
         */
        public ChannelInfo.Byte unpack() {
            final boolean debug = TileSource.debugEnabled;
            byte[] samples = new byte[width * height];
            InputStream is = getSamplesInputStream();
            int offset = 0;
            try {
                if (debug) {
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int s = is.read();
                            samples[offset++] = (byte) s;
                        }
                    }
                } else {
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            int s = is.read();
                            samples[offset++] = (byte) s;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new Byte(name, bitsPerSample, width, height, samples);
        }

        /**
         * The stream covers channel from dataOffset to the end and returns bitsPerSample bits per
         * read call.
         */
        public InputStream getSamplesInputStream() {
            ByteArrayInputStream bais = new ByteArrayInputStream(channel, dataOffset, channel.length - dataOffset);
            BitInputStream bin = new BitInputStream(bais);
            bin.setBitsToRead(bitsPerSample);
            return bin;
        }

        /**
         * Built over channel and set to write bitsPerSample bits per write call; pack feeds it one
         * sample per call.
         */
        public OutputStream getSamplesOutputStream() {
            ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(channel);
            BitOutputStream bout = new BitOutputStream(baos);
            bout.setBitsToWrite(bitsPerSample);
            return bout;
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int offset = rowOffsets[y];
            offset += columnOffsets[x];
            // Same byte selection, shift and mask as getSampleInt0, narrowed to a byte.
            return offset < channel.length ? (byte) (((channel[offset] & 0xff) >> bitShifts[x]) & mask) : 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int offset = rowOffsets[y];
            offset += columnOffsets[x];
            return offset < channel.length ? (double) (((channel[offset] & 0xff) >> bitShifts[x]) & mask) : 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int offset = rowOffsets[y];
            offset += columnOffsets[x];
            return offset < channel.length ? (long) (((channel[offset] & 0xff) >> bitShifts[x]) & mask) : 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int offset = rowOffsets[y];
            offset += columnOffsets[x];
            return offset < channel.length ? (short) (((channel[offset] & 0xff) >> bitShifts[x]) & mask) : 0;
        }

        /**
         * Same three-part byte rebuild as the int overload; a negative byte sample still carries
         * its sign bits when shifted, so callers pass values in 0..mask.
         */
        @Override
        protected void setSample0(byte sample, int x, int y) {
            int offset = rowOffsets[y] + columnOffsets[x];
            int sourceInt = channel[offset] & 0xff;
            int shift = bitShifts[x];
            int result = (sourceInt & (1 << shift) - 1) | (sample << shift) | (sourceInt >> (shift + bitsPerSample) << (shift + bitsPerSample));
            channel[offset] = (byte) result;
        }

        @Override
        protected void setSample0(short sample, int x, int y) {
            int offset = rowOffsets[y] + columnOffsets[x];
            int sourceInt = channel[offset] & 0xff;
            int shift = bitShifts[x];
            int result = (sourceInt & (1 << shift) - 1) | (sample << shift) | (sourceInt >> (shift + bitsPerSample) << (shift + bitsPerSample));
            channel[offset] = (byte) result;
        }

        @Override
        protected void setSample0(double sample, int x, int y) {
            int offset = rowOffsets[y] + columnOffsets[x];
            int sourceInt = channel[offset] & 0xff;
            int shift = bitShifts[x];
            int result = (sourceInt & (1 << shift) - 1) | ((int) sample << shift) | (sourceInt >> (shift + bitsPerSample) << (shift + bitsPerSample));
            channel[offset] = (byte) result;
        }

        @Override
        protected void setSample0(long sample, int x, int y) {
            int offset = rowOffsets[y] + columnOffsets[x];
            int sourceInt = channel[offset] & 0xff;
            int shift = bitShifts[x];
            int result = (sourceInt & (1 << shift) - 1) | ((int) sample << shift) | (sourceInt >> (shift + bitsPerSample) << (shift + bitsPerSample));
            channel[offset] = (byte) result;
        }

        @Override
        public int getTypeSize() {
            return 8;
        }
    }

    /**
     * One sample per short, used for depths 9 to 16; reads treat the stored bits as unsigned.
     */
    public static class Short extends ChannelInfo {
        public final short[] channel;

        public Short(String name, int bitsPerSample,
                     int width, int height, short[] channel) {
            this(name, bitsPerSample, width, height, channel, 0);
        }

        public Short(String name, int bitsPerSample,
                     int width, int height, short[] channel, int dataOffset) {
            super(name, bitsPerSample, width, height, dataOffset);
            this.channel = channel;
            samplesPerByte = 1;
            // Row starts step by width because each short holds one sample.
            scanline = width;
            createOffsetts();
        }

        public Short(String name, int bitsPerSample,
                     int width, int height) {
            super(name, bitsPerSample, width, height, 0);
            this.channel = new short[width * height];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        public Short(Short src) {
            this(src, true);
        }

        public Short(Short src, boolean copyData) {
            super(src.name, src.bitsPerSample, src.width, src.height, src.dataOffset);
            channel = new short[src.channel.length];
            if (copyData) {
                System.arraycopy(src.channel, 0, channel, 0, channel.length);
            }
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        @Override
        public int getDataType() {
            return TYPE_USHORT;
        }

        /**
         * Counts samples rather than bytes, unlike the two byte-backed kinds.
         */
        @Override
        protected long size() {
            return width * height;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Masking with 0xffff turns the stored (short) -1 into 65535.
            return offset < channel.length ? channel[offset] & 0xffff : 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? channel[offset] & 0xffff : 0;
        }

        @Override
        protected final void setSample0(int sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (short) sample;
        }

        @Override
        protected void setSample0(float sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (short) (int) sample;
        }

        /**
         * Expands to 2 bytes per sample through Transformer before writing the whole buffer.
         */
        @Override
        void writeTo(OutputStream output) throws IOException {
            byte[] buf = new byte[2 * channel.length];
            Transformer.shortToByte(channel, 0, channel.length, buf, 0, true);
            output.write(buf);
        }

        @Override
        void writeTo(DataOutput output) throws IOException {
            byte[] buf = new byte[2 * channel.length];
            Transformer.shortToByte(channel, 0, channel.length, buf, 0, true);
            output.write(buf);
        }

        @Override
        void readFrom(InputStream input) throws IOException {
            // Reads 2 bytes for every element of the existing array and converts them in place.
            byte[] buf = new byte[2 * channel.length];
            IOutils.readFully(input, buf);
            Transformer.byteToShort(buf, 0, channel.length, channel, 0, true);
        }

        @Override
        void readFrom(DataInput input) throws IOException {
            byte[] buf = new byte[2 * channel.length];
            input.readFully(buf);
            Transformer.byteToShort(buf, 0, channel.length, channel, 0, true);
        }

        public ChannelInfo copy() {
            return new Short(this);
        }

        public ChannelInfo fresh() {
            return new Short(this, false);
        }

        /**
         * Passes each sample to the mapper as unsigned 0..65535 and keeps the low 16 bits of each
         * result.
         */
        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            final boolean debug = TileSource.debugEnabled;
            short[] samples = new short[channel.length];
            if (debug) {
                for (int i = 0; i < samples.length; i++) {
                    int es = channel[i] & 0xffff;
                    int res = mapper.apply(es);
                    samples[i] = (short) res;
                }
            } else {
                for (int i = 0; i < samples.length; ++i) {
                    int es = channel[i] & 0xffff;
                    int res = mapper.apply(es);
                    samples[i] = (short) res;
                }
            }
            return create(name, samples, bitsPerSample, width, height);
        }

        /**
         * Overrides the mapper path with a direct subtraction on a copy; this channel is left as
         * it was.
         */
        public ChannelInfo invert() {
            final boolean debug = TileSource.debugEnabled;
            ChannelInfo.Short res = (ChannelInfo.Short) copy();
            short[] samples = res.channel;
            int maxVal = (1 << bitsPerSample) - 1;
            if (debug) {
                for (int i = 0; i < samples.length; i++) {
                    // Arithmetic is on the signed short, but keeping the low 16 bits gives the
                    // unsigned result: with 16 bits, 65535 - (-32768) = 98303, which narrows to
                    // 32767, the same as 65535 - 32768.
                    samples[i] = (short) (maxVal - channel[i]);
                }
            } else {
                for (int i = 0; i < samples.length; ++i) {
                    samples[i] = (short) (maxVal - channel[i]);
                }
            }
            return res;
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Keeps only the low 8 bits, so 300 reads as 44.
            return offset < channel.length ? (byte) (channel[offset] & 0xffff) : 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (double) (channel[offset] & 0xffff) : 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (long) (channel[offset] & 0xffff) : 0;
        }

        /**
         * Returns the raw signed short, so 65535 comes back as -1 here while getSampleInt gives
         * 65535.
         */
        @Override
        protected short getSampleShort0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? channel[offset] : 0;
        }

        @Override
        protected void setSample0(byte sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(short sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(double sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (short) (int) sample;
        }

        @Override
        protected void setSample0(long sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (short) (int) sample;
        }

        @Override
        public int getTypeSize() {
            return 16;
        }
    }

    /**
     * One int sample per element; getSampleInt returns the value signed, while getSampleLong
     * returns it unsigned.
     */
    public static class Int extends ChannelInfo {
        public final int[] channel;

        public Int(String name, int bitsPerSample,
                   int width, int height, int[] channel) {
            this(name, bitsPerSample, width, height, channel, 0);
        }

        public Int(String name, int bitsPerSample,
                   int width, int height, int[] channel, int dataOffset) {
            super(name, bitsPerSample, width, height, dataOffset);
            this.channel = channel;
            scanline = width;
            createOffsetts();
        }

        public Int(String name, int bitsPerSample,
                   int width, int height) {
            super(name, bitsPerSample, width, height, 0);
            this.channel = new int[width * height];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        public Int(Int src) {
            this(src, true);
        }

        public Int(Int src, boolean copyData) {
            super(src.name, src.bitsPerSample, src.width, src.height, src.dataOffset);
            channel = new int[src.channel.length];
            if (copyData) {
                System.arraycopy(src.channel, 0, channel, 0, channel.length);
            }
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        @Override
        public int getDataType() {
            return TYPE_INT;
        }

        @Override
        protected long size() {
            return width * height;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // The stored int is returned as is, so negative values stay negative.
            return offset < channel.length ? channel[offset] : 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (float) channel[offset] : 0;
        }

        @Override
        protected final void setSample0(int sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(float sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (int) sample;
        }

        /**
         * Expands to 4 bytes per sample through Transformer before writing.
         */
        @Override
        void writeTo(OutputStream output) throws IOException {
            byte[] buf = new byte[4 * channel.length];
            Transformer.intToByte(channel, 0, channel.length, buf, 0, true);
            output.write(buf);
        }

        @Override
        void writeTo(DataOutput output) throws IOException {
            byte[] buf = new byte[4 * channel.length];
            Transformer.intToByte(channel, 0, channel.length, buf, 0, true);
            output.write(buf);
        }

        @Override
        void readFrom(InputStream input) throws IOException {
            byte[] buf = new byte[4 * channel.length];
            IOutils.readFully(input, buf);
            Transformer.byteToInt(buf, 0, channel.length, channel, 0, true);
        }

        @Override
        void readFrom(DataInput input) throws IOException {
            byte[] buf = new byte[4 * channel.length];
            input.readFully(buf);
            Transformer.byteToInt(buf, 0, channel.length, channel, 0, true);
        }

        public ChannelInfo copy() {
            return new Int(this);
        }

        public ChannelInfo fresh() {
            return new Int(this, false);
        }

        /**
         * The mapper gets each raw int and its result is stored unchanged.
         */
        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            final boolean debug = TileSource.debugEnabled;
            int[] samples = new int[channel.length];
            if (debug) {
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = mapper.apply(channel[i]);
                }
            } else {
                for (int i = 0; i < samples.length; ++i) {
                    samples[i] = mapper.apply(channel[i]);
                }
            }
            return create(name, samples, bitsPerSample, width, height);
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (byte) channel[offset] : 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (double) channel[offset] : 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // The cast to long happens before the mask, so -1 comes back as 4294967295.
            return offset < channel.length ? (long) channel[offset] & 0xffffffffL : 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (short) channel[offset] : 0;
        }

        @Override
        protected void setSample0(byte sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Byte samples are stored unsigned: (byte) -1 becomes 255.
            if (offset < channel.length) channel[offset] = sample & 0xff;
        }

        @Override
        protected void setSample0(short sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Short samples are stored unsigned: (short) -1 becomes 65535.
            if (offset < channel.length) channel[offset] = sample & 0xffff;
        }

        @Override
        protected void setSample0(double sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (int) sample;
        }

        @Override
        protected void setSample0(long sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (int) sample;
        }

        @Override
        public int getTypeSize() {
            return 32;
        }
    }

    /**
     * One float sample per element; integer reads truncate toward zero.
     */
    public static class Float extends ChannelInfo {
        public final float[] channel;

        public Float(String name, int bitsPerSample,
                     int width, int height, float[] channel) {
            this(name, bitsPerSample, width, height, channel, 0);
        }

        public Float(String name, int bitsPerSample,
                     int width, int height, float[] channel, int dataOffset) {
            super(name, bitsPerSample, width, height, dataOffset);
            this.channel = channel;
            scanline = width;
            createOffsetts();
        }

        public Float(String name, int bitsPerSample,
                     int width, int height) {
            super(name, bitsPerSample, width, height, 0);
            this.channel = new float[width * height];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        public Float(Float src) {
            this(src, true);
        }

        public Float(Float src, boolean copyData) {
            super(src.name, src.bitsPerSample, src.width, src.height, src.dataOffset);
            channel = new float[src.channel.length];
            if (copyData) {
                System.arraycopy(src.channel, 0, channel, 0, channel.length);
            }
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        @Override
        public int getDataType() {
            return TYPE_FLOAT;
        }

        @Override
        protected long size() {
            return width * height;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // The int cast drops the fraction toward zero: 2.7 reads as 2 and -2.7 as -2.
            return offset < channel.length ? (int) channel[offset] : 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? channel[offset] : 0;
        }

        @Override
        protected final void setSample0(int sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(float sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        void writeTo(OutputStream output) throws IOException {
            // Expands to 4 bytes per sample through Transformer before writing.
            byte[] buf = new byte[4 * channel.length];
            Transformer.floatToByte(channel, 0, channel.length, buf, 0, true);
            output.write(buf);
        }

        @Override
        void writeTo(DataOutput output) throws IOException {
            byte[] buf = new byte[4 * channel.length];
            Transformer.floatToByte(channel, 0, channel.length, buf, 0, true);
            output.write(buf);
        }

        @Override
        void readFrom(InputStream input) throws IOException {
            byte[] buf = new byte[4 * channel.length];
            IOutils.readFully(input, buf);
            Transformer.byteToFloat(buf, 0, channel.length, channel, 0, true);
        }

        @Override
        void readFrom(DataInput input) throws IOException {
            byte[] buf = new byte[4 * channel.length];
            input.readFully(buf);
            Transformer.byteToFloat(buf, 0, channel.length, channel, 0, true);
        }

        public ChannelInfo copy() {
            return new Float(this);
        }

        public ChannelInfo fresh() {
            return new Float(this, false);
        }

        /**
         * Subtracts every sample from the bit depth's largest value on a copy, in float
         * arithmetic, so fractions are kept.
         */
        @Override
        public ChannelInfo invert() {
            final boolean debug = TileSource.debugEnabled;
            ChannelInfo.Float res = (ChannelInfo.Float) copy();
            float[] samples = res.channel;
            int maxVal = (1 << bitsPerSample) - 1;
            if (debug) {
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = maxVal - channel[i];
                }
            } else {
                for (int i = 0; i < samples.length; ++i) {
                    samples[i] = maxVal - channel[i];
                }
            }
            return res;
        }

        /**
         * Each float is passed to the mapper and its result stored back as a float.
         */
        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            final boolean debug = TileSource.debugEnabled;
            float[] samples = new float[channel.length];
            if (debug) {
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = mapper.apply(channel[i]);
                }
            } else {
                for (int i = 0; i < samples.length; ++i) {
                    samples[i] = mapper.apply(channel[i]);
                }
            }
            return create(name, samples, bitsPerSample, width, height);
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (byte) channel[offset] : 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (double) channel[offset] : 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (long) channel[offset] : 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (short) channel[offset] : 0;
        }

        @Override
        protected void setSample0(byte sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Byte samples are stored as unsigned 0..255, while the short overload below keeps the
            // short's sign.
            if (offset < channel.length) channel[offset] = sample & 0xff;
        }

        @Override
        protected void setSample0(short sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(double sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = (float) sample;
        }

        @Override
        protected void setSample0(long sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // A long widens to float, which keeps only about 24 significant bits, so large values
            // are rounded.
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        public int getTypeSize() {
            return 32;
        }
    }

    /**
     * One double sample per element; getSampleFloat narrows to float and the integer getters
     * truncate.
     */
    public static class Double extends ChannelInfo {
        public final double[] channel;

        public Double(String name, int bitsPerSample,
                      int width, int height, double[] channel) {
            this(name, bitsPerSample, width, height, channel, 0);
        }

        public Double(String name, int bitsPerSample,
                      int width, int height, double[] channel, int dataOffset) {
            super(name, bitsPerSample, width, height, dataOffset);
            this.channel = channel;
            scanline = width;
            createOffsetts();
        }

        public Double(String name, int bitsPerSample,
                      int width, int height) {
            super(name, bitsPerSample, width, height, 0);
            this.channel = new double[width * height];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        public Double(Double src) {
            this(src, true);
        }

        public Double(Double src, boolean copyData) {
            super(src.name, src.bitsPerSample, src.width, src.height, src.dataOffset);
            channel = new double[src.channel.length];
            if (copyData) {
                System.arraycopy(src.channel, 0, channel, 0, channel.length);
            }
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        @Override
        public int getDataType() {
            return TYPE_DOUBLE;
        }

        @Override
        protected long size() {
            return width * height;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Truncates toward zero, the same as the Float channel.
            return offset < channel.length ? (int) channel[offset] : 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (float) channel[offset] : 0;
        }

        @Override
        protected final void setSample0(int sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(float sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        void writeTo(OutputStream output) throws IOException {
            // Expands to 8 bytes per sample through Transformer before writing.
            byte[] buf = new byte[8 * channel.length];
            Transformer.doubleToByte(channel, 0, channel.length, buf, 0, true);
            output.write(buf);
        }

        @Override
        void writeTo(DataOutput output) throws IOException {
            byte[] buf = new byte[8 * channel.length];
            Transformer.doubleToByte(channel, 0, channel.length, buf, 0, true);
            output.write(buf);
        }

        @Override
        void readFrom(InputStream input) throws IOException {
            byte[] buf = new byte[8 * channel.length];
            IOutils.readFully(input, buf);
            Transformer.byteToDouble(buf, 0, channel.length, channel, 0, true);
        }

        @Override
        void readFrom(DataInput input) throws IOException {
            byte[] buf = new byte[8 * channel.length];
            input.readFully(buf);
            Transformer.byteToDouble(buf, 0, channel.length, channel, 0, true);
        }

        public ChannelInfo copy() {
            return new Double(this);
        }

        public ChannelInfo fresh() {
            return new Double(this, false);
        }

        /**
         * Each double is passed to the mapper and its result stored back as a double.
         */
        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            final boolean debug = TileSource.debugEnabled;
            double[] samples = new double[channel.length];
            if (debug) {
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = mapper.apply(channel[i]);
                }
            } else {
                for (int i = 0; i < samples.length; ++i) {
                    samples[i] = mapper.apply(channel[i]);
                }
            }
            return create(name, samples, bitsPerSample, width, height);
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (byte) channel[offset] : 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? channel[offset] : 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (long) channel[offset] : 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            return offset < channel.length ? (short) channel[offset] : 0;
        }

        @Override
        protected void setSample0(byte sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            // Byte samples are stored as unsigned 0..255.
            if (offset < channel.length) channel[offset] = sample & 0xff;
        }

        @Override
        protected void setSample0(short sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(double sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        protected void setSample0(long sample, int x, int y) {
            int offset = rowOffsets[y];
            offset += x;
            if (offset < channel.length) channel[offset] = sample;
        }

        @Override
        public int getTypeSize() {
            return 64;
        }
    }

    /**
     * Cropped view over another channel: it owns no samples and shifts every coordinate by the
     * top-left inset before reaching src.
     */
    public static class Area extends ChannelInfo {
        ChannelInfo src;
        Insets insets;

        public Area(ChannelInfo src, Insets insets) {
            // The view is smaller by insets.width and insets.height; createOffsetts is never
            // called, so the offset tables stay null and every access goes through the overridden
            // public getters and setters below.
            super(src.name, src.bitsPerSample, src.width - insets.width, src.height - insets.height, 0);
            this.src = src;
            this.insets = insets;
        }

        /**
         * Copies the source channel and wraps the copy with the same insets, so the new view no
         * longer shares samples with this one.
         */
        @Override
        public ChannelInfo copy() {
            return new Area(src.copy(), insets);
        }

        @Override
        public ChannelInfo fresh() {
            return new Area(src.fresh(), insets);
        }

        /**
         * Wraps src again rather than this view, so the new insets are measured from src's edges
         * and not added to the current crop.
         */
        @Override
        public ChannelInfo crop(Insets insets) {
            return new Area(src, insets);
        }

        @Override
        public int getDataType() {
            return src.getDataType();
        }

        /**
         * Gets its value from src's int getter, so the result is whatever src's int conversion
         * gives for that sample.
         */
        @Override
        protected float getSampleFloat0(int x, int y) {
            return src.getSampleInt(x, y);
        }

        /**
         * Reads and writes move all of src's data, not only the cropped region.
         */
        @Override
        void readFrom(InputStream input) throws IOException {
            src.readFrom(input);
        }

        @Override
        void readFrom(DataInput input) throws IOException {
            src.readFrom(input);
        }

        /**
         * Maps all of src, then wraps the result with the same insets.
         */
        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            return new Area(src.process(mapper), insets);
        }

        @Override
        void writeTo(OutputStream output) throws IOException {
            src.writeTo(output);
        }

        @Override
        void writeTo(DataOutput output) throws IOException {
            src.writeTo(output);
        }

        @Override
        protected void setSample0(int sample, int x, int y) {
            src.setSample(sample, x, y);
        }

        @Override
        protected void setSample0(float sample, int x, int y) {
            src.setSample(sample, x, y);
        }

        /**
         * Reports src's full storage size, not the size of the crop.
         */
        @Override
        protected long size() {
            return src.size();
        }

        /**
         * Checks against the crop's own size and then shifts by the left and top insets: with
         * insets.left 2 and insets.top 1, (0, 0) reads src at (2, 1). The other getters and
         * setters below follow the same pattern.
         */
        @Override
        public byte getSampleByte(int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return 0;
            x += insets.left;
            y += insets.top;
            return getSampleByte0(x, y);
        }

        @Override
        public double getSampleDouble(int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return 0;
            x += insets.left;
            y += insets.top;
            return getSampleDouble0(x, y);
        }

        @Override
        public float getSampleFloat(int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return 0;
            x += insets.left;
            y += insets.top;
            return getSampleFloat0(x, y);
        }

        @Override
        public int getSampleInt(int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return 0;
            x += insets.left;
            y += insets.top;
            return getSampleInt0(x, y);
        }

        @Override
        public long getSampleLong(int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return 0;
            x += insets.left;
            y += insets.top;
            return getSampleLong0(x, y);
        }

        @Override
        public short getSampleShort(int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return 0;
            x += insets.left;
            y += insets.top;
            return getSampleShort0(x, y);
        }

        @Override
        public void setSample(byte sample, int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return;
            x += insets.left;
            y += insets.top;
            setSample0(sample, x, y);
        }

        @Override
        public void setSample(double sample, int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return;
            x += insets.left;
            y += insets.top;
            setSample0(sample, x, y);
        }

        @Override
        public void setSample(float sample, int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return;
            x += insets.left;
            y += insets.top;
            setSample0(sample, x, y);
        }

        @Override
        public void setSample(int sample, int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return;
            x += insets.left;
            y += insets.top;
            setSample0(sample, x, y);
        }

        @Override
        public void setSample(long sample, int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return;
            x += insets.left;
            y += insets.top;
            setSample0(sample, x, y);
        }

        @Override
        public void setSample(short sample, int x, int y) {
            if (x < 0 || y < 0 || x >= width || y >= height) return;
            x += insets.left;
            y += insets.top;
            setSample0(sample, x, y);
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            // Goes through src's public getter, so src checks the shifted coordinates against its
            // own bounds once more.
            return src.getSampleInt(x, y);
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            return src.getSampleByte(x, y);
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            // Double, long and short reads call src's unchecked methods directly, so they depend
            // on the bounds check in the public getter above.
            return src.getSampleDouble0(x, y);
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            return src.getSampleLong0(x, y);
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            return src.getSampleShort0(x, y);
        }

        @Override
        protected void setSample0(byte sample, int x, int y) {
            // Writes go through src's public setters, so src checks the shifted coordinates
            // against its own bounds as well.
            src.setSample(sample, x, y);
        }

        @Override
        protected void setSample0(short sample, int x, int y) {
            src.setSample(sample, x, y);
        }

        @Override
        protected void setSample0(double sample, int x, int y) {
            src.setSample(sample, x, y);
        }

        @Override
        protected void setSample0(long sample, int x, int y) {
            src.setSample(sample, x, y);
        }

        /**
         * Element size of the wrapped channel.
         */
        @Override
        public int getTypeSize() {
            return src.getTypeSize();
        }
    }

    /**
     * Message for the IllegalArgumentException thrown by create when the bit depth is out of
     * range.
     */
    private static final String createErrorMessage;

    static {
        // the message text is stored XOR-scrambled with a repeating five-value key
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five key values picked by its position, and XORing
        // again with the same key restores the original character.
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Position i uses the key for i % 5, so the sixth character reuses the first key.
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so every use of the message shares one String instance.
        createErrorMessage = new String(chars).intern();
    }
}
