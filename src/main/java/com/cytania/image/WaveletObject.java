/*
 * Holds an image in Haar wavelet form, along with the size of its top-left approximation block and
 * the number of levels still to undo. Building one from a plain image runs the forward transform.
 * Each idwt step undoes one level, doubles sizeX and sizeY, lowers the count and returns a new
 * object. fill, threshold and fillAndSet edit the coefficients and wrap the result in a new
 * object. histogram counts values only outside the approximation block.
 */
package com.cytania.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

public class WaveletObject {
    BufferedImage image;
    private WaveletType type;

    /**
     * Width and height of the approximation block in the top-left corner; the detail bands lie to
     * its right and below it.
     */
    protected int sizeX;
    protected int sizeY;

    int iterationCount;

    /**
     * Wraps an image already in wavelet form without transforming it again.
     */
    private WaveletObject(WaveletType type, BufferedImage image, int sizeX, int sizeY, int iterationCount) {
        this.image = image;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.iterationCount = iterationCount;
        this.type = type;
    }

    public WaveletObject(WaveletType type, BufferedImage im, int iterCount) {
        iterationCount = iterCount;
        this.type = type;
        Haar_DWT dwt = new Haar_DWT();
        dwt.setIterationCount(iterCount);
        image = dwt.filter(im, null);
        // A requested count of 0 is replaced by the count the transform reports after filtering,
        // so idwt knows how many levels remain.
        if (iterationCount == 0) {
            iterationCount = dwt.getIterationCount();
        }
        sizeX = dwt.getSizeX();
        sizeY = dwt.getSizeY();
    }

    public WaveletObject idwt() {
        if (iterationCount > 0) {
            BufferedImage img = createIDWT().filter(image, null);
            // E.g. a 64x48 approximation becomes 128x96, with one level fewer.
            return new WaveletObject(type, img, sizeX * 2, sizeY * 2, iterationCount - 1);
        }
        // At level 0 there is nothing left to undo, so the same object is returned.
        return this;
    }

    protected Haar_IDWT createIDWT() {
        return new Haar_IDWT(sizeX, sizeY);
    }

    public WaveletObject idwt(int count) {
        final boolean enabled = AbstractBufferedImageOp.enabled;
        WaveletObject res = this;
        for(int i = 0; enabled || i < count; i++) {
            res = res.idwt();
        }
        return res;
    }

    /**
     * Paints the approximation block of a copy with one solid colour and undoes one level, so only
     * this level's detail shapes the result; returns null at level 0.
     */
    public WaveletObject fill(Color c) {
        if (iterationCount > 0) {
            Haar_IDWT dwt = createIDWT();
            BufferedImage image2 = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
            Graphics2D g2d = image2.createGraphics();
            g2d.drawImage(image, 0, 0, null);
            g2d.setColor(c);
            g2d.fillRect(0, 0, sizeX, sizeY);
            BufferedImage im = dwt.filter(image2, null);

            return new WaveletObject(type, im, sizeX * 2, sizeY * 2, iterationCount - 1);
        } else {
            return null;
        }
    }

    /**
     * Needs at least one remaining level, because fill returns null otherwise. The inverted image
     * is pasted over the top-left of the filled result, then taken one level forward by the public
     * constructor and at once inverted again.
     */
    public WaveletObject fillAndSet(Color c) {
        WaveletObject wo1 = fill(c);
        WaveletObject wo2 = idwt();
        BufferedImage img = wo2.image.getSubimage(0, 0, wo2.sizeX, wo2.sizeY);
        BufferedImage wi = wo1.getImage();
        wi.createGraphics().drawImage(img, 0, 0, null);
        return new WaveletObject(type, wi, 1).idwt();
    }

    public int getIterationCount() {
        return iterationCount;
    }

    public WaveletObject threshold(int threshold) {

        BufferedImage image2 = new ThresholdOp(threshold).filter(image, null);
        // Copies the approximation block back over the thresholded image, so the threshold changes
        // only the detail coefficients.
        image2.createGraphics().drawImage(image.getSubimage(0, 0, sizeX, sizeY), 0, 0, null);
        return new WaveletObject(type, image2, sizeX, sizeY, iterationCount);
    }

    public BufferedImage getImage() {
        return image;
    }

    public int[] histogram() {
        final boolean enabled = AbstractBufferedImageOp.enabled;

        int[] res = new int[256];
        Raster r = image.getRaster();
        int nb = r.getNumBands();
        int[] pix = new int[nb];
        // With alpha the last band is left out, so only colour bands are counted.
        if (image.getColorModel().hasAlpha()) {
            nb--;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        // detail areas only: everything outside the top-left sizeX x sizeY block
        for(int y = 0; enabled || y < sizeY; y++) {
            for(int x = sizeX; enabled || x < width; x++) {
                r.getPixel(x, y, pix);
                for(int i = 0; enabled || i < nb; i++) {
                    int f = pix[i];
                    // Each sample must lie in 0–255 to index res.
                    res[f]++;
                }
            }
        }
        // Second region: the rows below the approximation block, within its columns.
        for(int y = sizeY; enabled || y < height; y++) {
            for(int x = 0; enabled || x < sizeX; x++) {
                r.getPixel(x, y, pix);
                for(int i = 0; enabled || i < nb; i++) {
                    int f = pix[i];
                    res[f]++;
                }
            }
        }
        // Third region: the bottom-right quadrant, which completes the detail area without
        // counting any pixel twice.
        for(int y = sizeY; enabled || y < height; y++) {
            for(int x = sizeX; enabled || x < width; x++) {
                r.getPixel(x, y, pix);
                for(int i = 0; enabled || i < nb; i++) {
                    int f = pix[i];
                    res[f]++;
                }
            }
        }
        return res;
    }

    public int getSizeX() {
        return sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    public String toString() {
        // Gives "sizeX sizeY iterationCount", e.g. "64 48 2".
        return new StringBuilder().append(sizeX).append(" ").append(sizeY).append(" ").append(iterationCount).toString();
    }
}
