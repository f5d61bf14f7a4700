/*
 * Keeps one sample array per channel and wraps them in a banded AWT Raster with one bank per
 * channel, so the same samples can be read channel by channel or through the Raster API.
 * Subclasses supply the width, height and origin. setChannels stores the channels and builds the
 * raster at once, so those four getters must already return their final values when it is called.
 * Accessors return new arrays of the channel objects, and copyChannels also calls copy on each
 * channel.
 */
package com.cytania.reader.pro.image;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.util.Arrays;

abstract class ChannelRaster {

    /**
     * Set only through setChannels and null until then, so every accessor throws if called before
     * the first setChannels.
     */
    private ChannelInfo[] channels;

    /**
     * Built by createBandedRaster from the channel arrays; in the byte case it may hold padded
     * copies instead of the channels' own arrays.
     */
    protected Raster raster;

    public ChannelRaster() {

    }

    public int getChannelCount() {
        return getChannels().length;
    }

    public ChannelInfo getChannel(int index) {
        return getChannels()[index];
    }

    /**
     * Returns a new array holding the same ChannelInfo objects, so callers can replace entries
     * without affecting this raster, but sample changes are shared. getChannel, getChannelName and
     * copyChannel each build such an array on every call.
     */
    public ChannelInfo[] getChannels() {
        ChannelInfo[] channels = new ChannelInfo[this.channels.length];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = this.channels[i];
        }
        return channels;
    }

    public String getChannelName(int channel) {
        return getChannels()[channel].name;
    }

    public ChannelInfo copyChannel(int channel) {
        return getChannels()[channel].copy();
    }

    public DataBuffer getDataBuffer() {
        return raster.getDataBuffer();
    }

    /**
     * Unlike getChannels, each entry here is the result of ChannelInfo.copy rather than the stored
     * object.
     */
    public ChannelInfo[] copyChannels() {
        ChannelInfo[] copy = new ChannelInfo[getChannels().length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = getChannels()[i].copy();
        }
        return copy;
    }

    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract int getX();

    protected abstract int getY();

    /**
     * Replaces the channel list and rebuilds the raster from the current getWidth, getHeight, getX
     * and getY.
     */
    protected void setChannels(ChannelInfo[] channels) {
        this.channels = channels;
        createBandedRaster(channels, getWidth(), getHeight());
    }

    private void createBandedRaster(ChannelInfo[] channels, int sw, int sh) {
        // The first channel's type chooses the branch, and every channel is cast to that channel
        // subclass, so all channels must share one data type; an empty array fails here with an
        // index exception.
        int type = channels[0].getDataType();
        int size = sw * sh;
        // Band i lives in bank i at offset 0, with a scanline stride of sw, so each channel is a
        // plain row-major sw by sh array.
        int[] bankIndices = new int[channels.length];
        for (int i = 0; i < bankIndices.length; i++) {
            bankIndices[i] = i;
        }
        int[] bandOffsets = new int[channels.length];
        // A type outside the five handled cases matches no branch and leaves raster as it was.
        switch (type) {
            case DataBuffer.TYPE_BYTE:
                byte[][] bdata = new byte[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    byte[] channel = ((ChannelInfo.Byte) channels[i]).channel;
                    // Byte channels shorter than sw*sh are zero-filled; for a 100 by 50 raster a
                    // 4000-byte channel becomes a 5000-byte copy, and that copy, not the channel's
                    // own array, backs the raster.
                    if (channel.length < size) {
                        byte[] c = Arrays.copyOf(channel, size);
                        channel = c;
                    }
                    bdata[i] = channel;
                }
                DataBufferByte dbb = new DataBufferByte(bdata, bdata[0].length);
                try {
                    raster = Raster.createBandedRaster(dbb, sw, sh, sw, bankIndices, bandOffsets, new Point(
                            getX(), getY()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case DataBuffer.TYPE_SHORT:
            // Signed and unsigned short channels both go into a DataBufferUShort; here and in the
            // later cases arrays are used without padding, with the bank size taken from the first
            // channel.
            case DataBuffer.TYPE_USHORT:
                short[][] sdata = new short[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    sdata[i] = ((ChannelInfo.Short) channels[i]).channel;
                }
                raster = Raster.createBandedRaster(new DataBufferUShort(sdata, sdata[0].length), sw, sh, sw,
                        bankIndices, bandOffsets, new Point(getX(), getY()));
                break;
            case DataBuffer.TYPE_INT:
                int idata[][] = new int[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    idata[i] = ((ChannelInfo.Int) channels[i]).channel;
                }
                raster = Raster.createBandedRaster(new DataBufferInt(idata, idata[0].length), sw, sh, sw,
                        bankIndices, bandOffsets, new Point(getX(), getY()));
                break;
            case DataBuffer.TYPE_FLOAT:
                float fdata[][] = new float[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    fdata[i] = ((ChannelInfo.Float) channels[i]).channel;
                }
                raster = Raster.createBandedRaster(new DataBufferFloat(fdata, fdata[0].length), sw, sh, sw,
                        bankIndices, bandOffsets, new Point(getX(), getY()));
                break;
            case DataBuffer.TYPE_DOUBLE:
                double ddata[][] = new double[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    ddata[i] = ((ChannelInfo.Double) channels[i]).channel;
                }
                raster = Raster.createBandedRaster(new DataBufferDouble(ddata, ddata[0].length), sw, sh, sw,
                        bankIndices, bandOffsets, new Point(getX(), getY()));
                break;
        }
    }
}
