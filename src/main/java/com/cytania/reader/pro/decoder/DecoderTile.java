package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;

/**
 * Result of {@link ImageDecoder#loadTile}: the real bounds and one sample array per channel.
 */
public class DecoderTile {
    public final IRectangle bounds;
    public final Object[] data;

    public DecoderTile(IRectangle bounds, Object[] data) {
        this.bounds = bounds;
        this.data = data;
    }
}
