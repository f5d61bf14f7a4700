package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;

/**
 * 
 * This class represents layer structure as specified in PSD_FileFormatSpecification.pdf
 * 
 * 
 */
public class LayerStructure {

    /** The source. */
    DataInput source;

    /** The start offset. */
    long startOffset;

    /** The layer count. */
    short layerCount;

    /** The layers. */
    Layer[] layers;

    /** The layer data offset. */
    long layerDataOffset;

    /** The channel offsets. */
    long[][] channelOffsets;

    /** The channel compressions. */
    int[][] channelCompressions;

    LayerStructure() {
        layers = new Layer[0];
    }

    /**
     * Instantiates a new layer structure.
     * 
     * @param params
     *          the params
     * @throws IOException
     *           Signals that an I/O exception has occurred.
     */
    public LayerStructure(IOParameterBlock params) throws IOException {
        RandomAccessInput in = params.getSourceStream();

        init(in);
    }

    protected LayerStructure(Layer[] layers) {
        this.layers = layers;
    }

    protected void init(RandomAccessInput in) throws IOException {
        source = in;

        startOffset = in.getFilePointer();
        layerCount = in.readShort();

        // the count may be stored negated; only its magnitude is used
        if (layerCount < 0) {
            layerCount = (short) (-layerCount);
        }

        layers = new Layer[layerCount];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new Layer(new IOParameterBlock(in));
        }
        layerDataOffset = in.getFilePointer();
        channelOffsets = new long[layerCount][];
        long offset = layerDataOffset;
        for (int i = 0; i < channelOffsets.length; i++) {
            Layer l = layers[i];
            channelOffsets[i] = new long[l.channelCount];
            for (int j = 0; j < channelOffsets[i].length; j++) {
                channelOffsets[i][j] = offset;
                offset += l.getChannelLength(j);
            }
        }
        long pos = in.getFilePointer();

        channelCompressions = new int[channelOffsets.length][];
        for (int i = 0; i < channelOffsets.length; i++) {
            long[] co = channelOffsets[i];
            channelCompressions[i] = new int[co.length];
            for (int j = 0; j < co.length; j++) {
                in.seek(co[j]);
                channelCompressions[i][j] = (int) in.readShort();
            }
        }
        in.seek(pos);
    }

}
