package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * PSDLayerBlendingRangesData
 *
 */
public class LayerBlendingRangesData {

    /** The start offset. */
    long startOffset;

    /** The source. */
    DataInput source;

    /** The data. */
    RandomAccessInput data;

    /** The bytes. */
    private byte[] bytes;

    /** The length. */
    int length;

    /** The composite gray blend source. */
    int compositeGrayBlendSource;

    /** The composite gray blend destination. */
    int compositeGrayBlendDestination;

    /** The channel ranges. */
    int[] channelRanges;

    /** The channel count. */
    int channelCount;

    /**
     * Instantiates a new layer blending ranges data.
     *
     * @param params the params
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public LayerBlendingRangesData(IOParameterBlock params) throws IOException {
        RandomAccessInput in = params.getSourceStream();
        source = in;

        startOffset = in.getFilePointer();

        length = in.readInt();

        bytes = readBytes(in, length);

        data = new UIOStreamBuilder(bytes).create();

        readRanges();
    }

    private static byte[] readBytes(DataInput in, int count) throws IOException {
        if (count < 0) {
            throw new IOException("Invalid length: " + count);
        }
        int chunk = Math.min(count, 8192);
        ByteArrayOutputStream bout = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = count;
        while (remaining > 0) {
            int n = Math.min(remaining, buf.length);
            in.readFully(buf, 0, n);
            bout.write(buf, 0, n);
            remaining -= n;
        }
        return bout.toByteArray();
    }

    /**
     * Read ranges.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    void readRanges() throws IOException {
        data.seek(0);

        compositeGrayBlendSource = data.readInt();
        compositeGrayBlendDestination = data.readInt();

        channelCount = Math.max(0, ((length / 4) - 2) / 2);
        channelRanges = new int[2 * channelCount];

        ReadUtil.readFully(data, channelRanges);
    }

    public void reset() throws IOException {
        readRanges();
    }

    // *********** get ****************************************************************//
    /**
     * Gets the composite gray blend source.
     *
     * @return the composite gray blend source
     */
    public int getCompositeGrayBlendSource() {
        return compositeGrayBlendSource;
    }

    /**
     * Gets the composite gray blend destination.
     *
     * @return the composite gray blend destination
     */
    public int getCompositeGrayBlendDestination() {
        return compositeGrayBlendDestination;
    }

    // *********** set ****************************************************************//
    /**
     * Sets the composite gray blend source.
     *
     * @param compositeGrayBlendSource the new composite gray blend source
     */
    public void setCompositeGrayBlendSource(int compositeGrayBlendSource) {
        this.compositeGrayBlendSource = compositeGrayBlendSource;
    }

    /**
     * Sets the composite gray blend destination.
     *
     * @param compositeGrayBlendDestination the new composite gray blend destination
     */
    public void setCompositeGrayBlendDestination(int compositeGrayBlendDestination) {
        this.compositeGrayBlendDestination = compositeGrayBlendDestination;
    }

    // ********** channel ***********************************************************//
    /**
     * <p>
     * Gets the channel source.</p>
     *
     * @param channel the 0-based channel number
     * @return the channel source
     */
    public int getChannelSource(int channel) {
        return channelRanges[2 * channel];
    }

    /**
     * <p>
     * Sets the channel source.</p>
     *
     * @param channel the 0-based channel number
     * @param value the new channel source
     */
    public void setChannelSource(int channel, int value) {
        channelRanges[2 * channel] = value;
    }

    /**
     * <p>
     * Gets the channel destination.</p>
     *
     * @param channel the 0-based channel number
     * @return the channel destination
     */
    public int getChannelDestination(int channel) {
        return channelRanges[2 * channel + 1];
    }

    /**
     * <p>
     * Sets the channel destination.</p>
     *
     * @param channel the 0-based channel number
     * @param value the new channel destination
     */
    public void setChannelDestination(int channel, int value) {
        channelRanges[2 * channel + 1] = value;
    }

    /**
     * Gets the channel count.
     *
     * @return the channel count
     */
    public int getChannelCount() {
        return channelCount;
    }

    // ******** structure length ********************************************************//
    /**
     * Gets the length.
     *
     * @return the length
     */
    public int getLength() {
        return length;
    }

    /**
     * Write.
     *
     * @param out the out
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(length);
        out.writeInt(compositeGrayBlendSource);
        out.writeInt(compositeGrayBlendDestination);

        for (int i = 0; i < channelRanges.length; i++) {
            out.writeInt(channelRanges[i]);
        }

    }

    /**
     * Write back.
     *
     * @return true, if successful
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public boolean writeBack() throws IOException {
        boolean done = false;

        if (source instanceof RandomAccessIO) {
            RandomAccessIO ra = (RandomAccessIO) source;
            ra.seek(startOffset);

            write(ra);

            done = true;
        }

        return done;
    }
}
