/*
 * Presents an in-memory array of 8-bit samples as an image. The constructor derives the image info
 * from channel count and size, and createDecoder hands each requested subregion to a
 * RawImageDecoder. That decoder reads bytes back through copyPixels, which maps interleaved
 * indexes onto either interleaved or planar storage.
 */
package com.cytania.reader.marker;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.decoder.ImageDecoder;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * Reader for uncompressed (raw) images.
 */
class RawImageReader extends ImageReader {

    /**
     * Identity greyscale palette: index i maps to red, green and blue all equal to i.
     */
    static final ColorModel greyColorModel = createGreyColorModel();
    final int width;
    final int height;
    int pixelCount;
    byte[] data;

    /**
     * When true, data holds every sample of channel 0, then of channel 1, and so on; otherwise
     * samples are interleaved pixel by pixel.
     */
    final boolean planar;
    final int channelCount;

    RawImageReader(int width, int height, byte[] data,
                   boolean planar, int channelCount) {
        super(createImageInfo(channelCount, width, height));

        this.width = width;
        this.height = height;
        this.data = data;
        this.planar = planar;
        this.channelCount = channelCount;
        pixelCount = width * height;
    }

    private static ImageInfo createImageInfo(int channels, int width,
                                             int height) {

        ColorInfo color = null;

        // Channel counts other than 4, 3 or 1 leave the color info null.
        if (channels == 4)
            color = ColorInfo.getARGB(8);
        else if (channels == 3)
            color = ColorInfo.getRGB(8);
        else if (channels == 1)
            color = ColorInfo.getGreyscale();

        LayerInfo layers[] = new LayerInfo[]{new LayerInfo(width, height)};

        return new ImageInfo(color, layers);
    }

    private static ColorModel createGreyColorModel() {
        byte[] lut = new byte[256];

        for (int i = 0; i < lut.length; i++) {
            lut[i] = (byte) i;
        }

        return new IndexColorModel(8, 256, lut, lut, lut);
    }

    @Override
    public int getEndian() {
        // 0x4D4D ("MM"), big endian
        return 19789;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle srcSubRegion) {
        return new RawImageDecoder(this,
            srcSubRegion.x, srcSubRegion.y, srcSubRegion.width, srcSubRegion.height);
    }

    void copyPixels(int fromIndex, byte[] to) {
        // Copies exactly to.length bytes from fromIndex, an index into interleaved samples. Planar
        // data hold one plane of pixelCount samples per channel, so each sample is taken from its
        // plane. A range past the end of interleaved data throws IndexOutOfBoundsException.
        if (planar) {
            for (int i = 0; i < to.length; i++) {
                // For example, with channelCount 3 and pixelCount 4, index 5 is channel 2 of pixel
                // 1, read from data[2 * 4 + 1] = data[9].
                to[i] = data[(fromIndex + i) % channelCount * pixelCount + (fromIndex + i) / channelCount];
            }
            return;
        }
        System.arraycopy(data, fromIndex, to, 0, to.length);
    }

    @Override
    public void close() {
        // does nothing
    }
}
