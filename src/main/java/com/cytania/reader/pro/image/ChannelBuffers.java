/*
 * Holds an array of per-channel ChannelInfo objects and hands them out one at a time, as a new
 * array, as copies, or wrapped in a java.awt DataBuffer. The DataBuffer's banks are the channels'
 * own arrays, not copies, so pixel writes through the buffer change the channels. The first
 * channel's data type picks the buffer kind, and every channel is cast to that same subtype. The
 * bank size comes from the first channel's array. The channels field must be set before any method
 * is called, because the no-argument constructor leaves it null.
 */
package com.cytania.reader.pro.image;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.Raster;

/**
 * Provides methods for getting ChannelInfo's and DataBuffer
 */
class ChannelBuffers {
    /**
     * Index order here is the bank order of every DataBuffer built below. Each entry is expected
     * to share the first entry's ChannelInfo subtype.
     */
    protected ChannelInfo[] channels;

    protected Raster raster;

    public ChannelBuffers() {
    }

    public int getChannelCount() {
        return channels.length;
    }

    /**
     * Get channel
     *
     * @param i channel index
     * @return ChannelInfo
     */
    public ChannelInfo getChannel(int i) {
        return channels[i];
    }

    /**
     * Get Channels
     *
     * @return Channels
     */
    public ChannelInfo[] getChannels() {
        // Copies only the array, so callers can reorder or replace entries without affecting this
        // object. The ChannelInfo elements themselves stay shared.
        ChannelInfo[] res = new ChannelInfo[channels.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = channels[i];
        }
        return res;
    }

    /**
     * Get ChannelName
     *
     * @param i channel index
     * @return ChannelName
     */
    public String getChannelName(int i) {
        return channels[i].name;
    }

    /**
     * Create a copy of i-th source channel.
     *
     * @param i channel index
     * @return copy of ChannelInfo.
     */
    public ChannelInfo copyChannel(int i) {
        return channels[i].copy();
    }

    /**
     * Create DataBuffer with one bank per channel and zero offsets.
     *
     * @return DataBuffer, or null for an unsupported data type
     */
    public DataBuffer getDataBuffer() {
        // An empty channels array fails here with ArrayIndexOutOfBoundsException before any type
        // check.
        switch (channels[0].getDataType()) {
            case DataBuffer.TYPE_BYTE: {
                byte[][] data = new byte[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    data[i] = ((ChannelInfo.Byte) channels[i]).channel;
                }

                // The bank size is the first channel's length, and the explicit offsets array is
                // all zeros. For example, three byte channels of 100 elements give 3 banks, size
                // 100 and offsets {0,0,0}.
                return new DataBufferByte(data, data[0].length, new int[channels.length]);
            }
            case DataBuffer.TYPE_USHORT: {
                short[][] data = new short[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    data[i] = ((ChannelInfo.Short) channels[i]).channel;
                }

                return new DataBufferShort(data, data[0].length, new int[channels.length]);
            }
            case DataBuffer.TYPE_INT: {
                int[][] data = new int[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    data[i] = ((ChannelInfo.Int) channels[i]).channel;
                }

                return new DataBufferInt(data, data[0].length, new int[channels.length]);
            }
            case DataBuffer.TYPE_FLOAT: {
                float[][] data = new float[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    data[i] = ((ChannelInfo.Float) channels[i]).channel;
                }

                return new DataBufferFloat(data, data[0].length, new int[channels.length]);
            }
            case DataBuffer.TYPE_DOUBLE: {
                double[][] data = new double[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    data[i] = ((ChannelInfo.Double) channels[i]).channel;
                }

                return new DataBufferDouble(data, data[0].length, new int[channels.length]);
            }
        }
        // Unlike createDataBuffer, an unknown type gives null rather than an exception, so callers
        // must check the result.
        return null;
    }

    /**
     * Create copy of ChannelInfo's
     *
     * @return ChannelInfo's
     */
    public ChannelInfo[] copyChannels() {
        // Each element is replaced by its own copy() result, so the returned channels are separate
        // objects from the ones held here.
        ChannelInfo[] res = new ChannelInfo[channels.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = channels[i].copy();
        }
        return res;
    }

    /**
     * Chooses the typed builder from the first channel's type. Any other type ends in a
     * RuntimeException whose message is errorPrefix followed by the numeric type code.
     */
    protected DataBuffer createDataBuffer() {
        int dataType = channels[0].getDataType();
        switch (dataType) {
            case DataBuffer.TYPE_BYTE: {
                return createByteBuffer();
            }
            case DataBuffer.TYPE_USHORT: {
                return createUShortBuffer();
            }
            case DataBuffer.TYPE_INT: {
                return createIntBuffer();
            }
            case DataBuffer.TYPE_FLOAT: {
                return createFloatBuffer();
            }
            case DataBuffer.TYPE_DOUBLE: {
                return createDoubleBuffer();
            }
            default: {
                throw new RuntimeException(errorPrefix + dataType);
            }
        }
    }

    protected DataBuffer createDoubleBuffer() {
        double[][] data = new double[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            data[i] = ((ChannelInfo.Double) channels[i]).channel;
        }
        // The two-argument constructor also starts every bank at offset 0, so this matches
        // getDataBuffer's explicit zero offsets.
        return new DataBufferDouble(data, data[0].length);
    }

    protected DataBuffer createFloatBuffer() {
        float[][] data = new float[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            data[i] = ((ChannelInfo.Float) channels[i]).channel;
        }
        return new DataBufferFloat(data, data[0].length);
    }

    protected DataBuffer createIntBuffer() {
        int[][] data = new int[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            data[i] = ((ChannelInfo.Int) channels[i]).channel;
        }
        return new DataBufferInt(data, data[0].length);
    }

    protected DataBuffer createUShortBuffer() {
        short[][] data = new short[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            data[i] = ((ChannelInfo.Short) channels[i]).channel;
        }
        return new DataBufferShort(data, data[0].length);
    }

    protected DataBuffer createByteBuffer() {
        byte[][] data = new byte[channels.length][];
        // Only the first channel is tested. Every channel is then cast to the class it found, so a
        // mix of packed and plain byte channels throws ClassCastException.
        if (channels[0] instanceof ChannelInfo.PackedByte) {
            for (int i = 0; i < channels.length; i++) {
                data[i] = ((ChannelInfo.PackedByte) channels[i]).channel;
            }
        } else {
            for (int i = 0; i < channels.length; i++) {
                data[i] = ((ChannelInfo.Byte) channels[i]).channel;
            }
        }
        // All banks are assumed to hold at least as many elements as the first channel, since that
        // length becomes the buffer size.
        return new DataBufferByte(data, data[0].length);
    }

    /**
     * Set once in the static initializer below and used only as the message start in
     * createDataBuffer.
     */
    private final static String errorPrefix;

    // the message prefix is stored XOR-encoded with a 5-char repeating key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Picks the key by position modulo 5, so characters 0, 5, 10 and so on share the same
            // key.
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the JVM's canonical String instance for this text.
        errorPrefix = new String(chars).intern();
    }
}
