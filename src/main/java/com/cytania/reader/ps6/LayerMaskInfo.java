package com.cytania.reader.ps6;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class LayerMaskInfo {

    /** The length. */
    int length;

    /** The start offset. */
    long startOffset;

    /** The layer info. */
    LayerInfoSection layerInfo;

    /** The global mask info. */
    GlobalLayerMaskInfo globalMaskInfo;

    /**
     * Instantiates a new layer mask info.
     * 
     * @param params
     *          the params
     * @throws IOException
     *           Signals that an I/O exception has occurred.
     */
    public LayerMaskInfo(IOParameterBlock params) throws IOException {
        RandomAccessInput in = params.getSourceStream();

        length = in.readInt();

        startOffset = in.getFilePointer();

        try {
            if (length <= 8) {
                layerInfo = new LayerInfoSection();
                globalMaskInfo = new GlobalLayerMaskInfo();
            } else {
                layerInfo = new LayerInfoSection(params);
                globalMaskInfo = new GlobalLayerMaskInfo(params);
            }
        } catch (IOException e) {
            Debug.print(e);
        } finally {
            // always continue right after this section
            in.seek(startOffset + length);
        }
    }

    /**
     * Instantiates a new layer mask info.
     * 
     * @param layerInfo
     *          the layer info
     * @param globalMaskInfo
     *          the global mask info
     */
    protected LayerMaskInfo(LayerInfoSection layerInfo, GlobalLayerMaskInfo globalMaskInfo) {
        this.layerInfo = layerInfo;
        this.globalMaskInfo = globalMaskInfo;
    }
}
