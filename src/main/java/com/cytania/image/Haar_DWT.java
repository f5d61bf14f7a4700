/*
 * Performs a multi-level 2D Haar wavelet decomposition of an image. filter first copies the source
 * into a float raster whose sides are padded to powers of two, then calls decomposeLevel
 * repeatedly; each call runs forwardRow over every row and then every column of the current
 * top-left region, and the region is halved for the next level. After a call, sizeX, sizeY and
 * iterationCount hold the final low-pass region size and the number of levels done. The first two
 * are the values Haar_IDWT's constructor takes.
 */
package com.cytania.image;

import com.cytania.color.CalRGB;
import com.cytania.color.E_WhitePoint;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Haar Discrete Wavelet Transformation.
 */
public class Haar_DWT extends AbstractBufferedImageOp {
    /**
     * Width and height of the low-pass (average) region left after the last filter call, e.g. 2
     * and 1 for a fully decomposed 512x256 input.
     */
    int sizeX;
    int sizeY;
    /**
     * Number of levels to decompose; zero or less means as many as fit. filter overwrites it with
     * the number of levels actually performed, so a later call reuses that count.
     */
    int iterationCount;


    /**
     * Low-pass gives the pair average (a+b)/2 and high-pass the half-difference (b-a)/2; Haar_IDWT
     * recovers a and b as the average minus and plus that difference.
     */
    private final float lowCoeff1 = 1.0f / 2;
    private final float lowCoeff2 = 1.0f / 2;
    private final float highCoeff1 = -1.0f / 2;
    private final float highCoeff2 = 1.0f / 2;

    /**
     * Creates a Haar discrete wavelet transform filter.
     */
    public Haar_DWT() {
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dest)
    {
        Rectangle2D dest2D = getBounds2D(src);
        BufferedImage callerDest = dest;
        if(dest == null ||
                dest.getWidth() != dest2D.getWidth() ||
                dest.getHeight() != dest2D.getHeight()) {
            dest = createCompatibleDestImage(src, null);
        }
        int w = dest.getWidth();
        int h = dest.getHeight();
        // Each level halves both sides, so the shorter side bounds the level count: 512x256 starts
        // at 256, runs eight levels and ends at a 2x1 low-pass block.
        int possibleLevels = Math.min(w, h);
        WritableRaster wr = toFloatRaster(src);
        if(iterationCount <= 0) {
            while(possibleLevels > 1) {
                iterationCount++;
                decomposeLevel(wr, w, h);
                w /= 2;
                h /= 2;
                possibleLevels /= 2;
            }
        } else {
            // A requested count is capped: once halving possibleLevels reaches 0 the loop stops
            // and iterationCount is lowered to the levels already done, so 5 requested on 8x8
            // becomes 3.
            for (int i = 0; i < iterationCount; i++) {
                possibleLevels /= 2;
                if(possibleLevels == 0) {
                    iterationCount = i;
                    break;
                }
                decomposeLevel(wr, w, h);
                w /= 2;
                h /= 2;
            }
        }

        sizeX = w;
        sizeY = h;

        // a destination of the right size given by the caller takes the coefficients
        if(dest == callerDest) {
            for (int band = 0; band < wr.getNumBands(); band++) {
                dest.getRaster().setSamples(0, 0, dest.getWidth(), dest.getHeight(), band, wr.getSamples(0, 0, dest.getWidth(), dest.getHeight(), band, (float[]) null));
            }
            return dest;
        }

        // Otherwise the float coefficient raster is returned wrapped in a new image whose float
        // colour model uses a normalising CalRGB space with the D65 white point.
        CalRGB pf = new CalRGB(E_WhitePoint.D65.getWhitePoint());
        pf.setMakeNormalization(true);
        ComponentColorModel colorModel = new ComponentColorModel(
                pf,
                false,
                false,
                ComponentColorModel.OPAQUE,
                DataBuffer.TYPE_FLOAT);

        return new BufferedImage(colorModel, wr, false, null);
    }

    public int getSizeX()
	{
	    return sizeX;
	}

	public int getSizeY()
	{
	    return sizeY;
	}

    public int getIterationCount() {
        return iterationCount;
    }

    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }

    /**
     * True only when exactly one bit is set; 12 (binary 1100) has two set bits and gives false,
     * and 0 or any negative value gives false.
     */
    static boolean isPowerOfTwo(int i) {
    	int count = 0;
    	while (i > 0) {
    		count += i & 1;
    		i >>= 1;
    	}
    	return count == 1;
    }

    static int nextPowerOfTwo(int i) {
        if(isPowerOfTwo(i)) {
            return i;
        }
    	// Finds the smallest k with i >> k equal to 0 and returns 2^k: for 5, 5>>1=2, 5>>2=1 and
    	// 5>>3=0, so the result is 8.
    	int k = 1;
    	do {
    		if(i >> k <= 0) {
    			return 1 << k;
    		} else {
    			k++;
    		}
    	} while (true);
    }

    /**
     * Transforms the top-left w x h block of every band in place, rows first and then columns,
     * leaving averages in the top-left quarter where the next level works. Both buffers hold
     * max(w, h) values so they serve either pass.
     */
    private void decomposeLevel(WritableRaster wr, int w, int h) {
        int bands = wr.getNumBands();
        int len = Math.max(w, h);
        float[] row = new float[len];
        float[] tmp = new float[len];
        for (int band = 0; band < bands; band++) {
            for (int y = 0; y < h; y++) {
                wr.getSamples(0, y, w, 1, band, row);
                forwardRow(w, row, tmp);
                wr.setSamples(0, y, w, 1, band, tmp);
            }

            for (int x = 0; x < w; x++) {
                wr.getSamples(x, 0, 1, h, band, row);
                forwardRow(h, row, tmp);
                wr.setSamples(x, 0, 1, h, band, tmp);
            }
        }
    }

    // averages go to the first half of tmp, differences to the second half
    private void forwardRow(int rowLen, float[] row, float[] tmp) {
        // Pair (row[2i], row[2i+1]) maps to tmp[i] and tmp[half+i]; the row [4, 8] gives 6 and 2.
        int half = rowLen / 2;
        for (int i = 0; i < half; i++) {
            int c = i + i;
            int d = c + 1;
            float v1 = row[c];
            float v2 = row[d];
            tmp[i] = v1 * lowCoeff1 + v2 * lowCoeff2;
            tmp[half + i] = v1 * highCoeff1 + v2 * highCoeff2;
        }
    }

    /**
     * Output size is the source rounded up per side to a power of two, e.g. 300x200 becomes
     * 512x256.
     */
    @Override
    public Rectangle2D getBounds2D(BufferedImage src) {
        int w = src.getWidth();
        int h = src.getHeight();
        w = nextPowerOfTwo(w);
        h = nextPowerOfTwo(h);
        return new Rectangle2D.Float(0, 0, w, h);
    }

    /**
     * Returns a power-of-two float raster with the source pixels at the origin; setRect copies
     * only the overlapping area, so the padding keeps the fill value.
     */
    static WritableRaster toFloatRaster(BufferedImage image) {
        int h = image.getHeight();
        int w2p = nextPowerOfTwo(image.getWidth());
        int h2p = nextPowerOfTwo(h);
    	WritableRaster dest = ImageUtils.createFloatRaster(w2p, h2p);
        float[] data = new float[w2p*h2p];
        // area outside the source image is filled with 128
        for (int i = 0, ii = data.length; i < ii; i++) {
            data[i] = 128;
        }
        for (int band = 0; band < dest.getNumBands(); band++) {
            dest.setSamples(0, 0, w2p, h2p, band, data);
        }
        dest.setRect(image.getRaster());
        return dest;
    }

	/**
	 * Copies the source's colour bands, not alpha, into a new w x h float raster with three
	 * interleaved samples per pixel; band offsets {2,1,0} store band 0 last within each pixel.
	 */
	static WritableRaster createInterleavedRaster(BufferedImage src, int w, int h) {
		int numBands = src.getColorModel().getNumColorComponents();
		WritableRaster source = src.getRaster();
		int[] bankIndices = {2,1,0};
		int[] bandOffsets = bankIndices;

		int offset = bandOffsets[0];
		for(int i=1;i<bandOffsets.length; i++) {
			if(bandOffsets[i] > offset) {
				offset = bandOffsets[i];
			}
		}
		int numBanks = 3;
		int bankOffset = w*numBanks;
		// The buffer length works out to exactly 3*w*h: for w=h=2 it is 2 + 6 + 3 + 1 = 12.
		DataBufferFloat dbb = new DataBufferFloat(offset + bankOffset * (h-1) + numBanks * (w-1) + 1);
		SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT,
				w, h, numBanks, w*numBanks, bandOffsets);
		WritableRaster wr = Raster.createWritableRaster(sm, dbb, new Point(0,0));

		// Only the overlap of source and target sizes is copied; the rest of the new buffer stays
		// zero.
		int swidth = Math.min(src.getWidth(), w);
		int sheight = Math.min(src.getHeight(), h);
		//copy image data into new raster
		float[] data = new float[swidth];
		for(int bandNumber=0;bandNumber<numBands; bandNumber++) {
			for (int row = 0; row < sheight; row++) {
				source.getSamples(0, row, swidth, 1, bandNumber, data);
				wr.setSamples(0, row, swidth, 1, bandNumber, data);
			}
		}

		return wr;
	}


}
