/*
 * Adapts any java.awt Image to the decoder framework so it can be read like a decoded image file.
 * The nested reader wraps the image in a BufferedImage, describes it as one 8-bit ARGB layer, and
 * creates a decoder for each requested region. Each decoder reads the shared raster one pixel at a
 * time into a single reused pixelBuffer, converts the pixel through the image's color model to
 * red, green, blue and alpha, and writes the values either into planar tile arrays or into an
 * interleaved RGB row.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.io.IOException;

public class AWTImageDecoder extends ImageDecoder {
    BufferedImage bufferedImage;
    Raster raster;
    Object pixelBuffer;
    ColorModel cm;

    public AWTImageDecoder(AWTImageReader reader, int offsetX, int offsetY, int firstRow, int noRows) {
        super(reader, offsetX, offsetY, firstRow, noRows);
        bufferedImage = reader.bufferedImage;
        raster = bufferedImage.getRaster();
        // pixelBuffer is still null here, so this first call allocates an array of the raster's
        // transfer type sized for one pixel, and every later read refills that same object.
        pixelBuffer = raster.getDataElements(0, 0, pixelBuffer);
        cm = bufferedImage.getColorModel();
    }

    public int getTileWidth() {
        return width;
    }

    /**
     * Tiles are one row tall and span the decoder's full width.
     */
    public int getTileHeight() {
        return 1;
    }

    /**
     * Channel planes are placed at the positions ColorInfo.getIndexes reports for RGB with alpha,
     * so the plane order follows colorInfo rather than a fixed R, G, B, A order.
     */
    protected DecoderTile loadTile(int x, int y, int width, int height) throws IOException {
        byte[][] pdata = new byte[4][width * height];
        int[] rgba = ColorInfo.getIndexes(CS.RGB, colorInfo, true);
        int r = rgba[0];
        int g = rgba[1];
        int b = rgba[2];
        int a = rgba[3];

        // Clips the tile against the raster, and the loops start at max(0, -x) and max(0, -y), so
        // cells outside the image stay zero; for example x = -2, width 10, raster width 5 gives xx
        // from 2 to 6, filling raster columns 0 to 4.
        int min_h = Math.min(height, raster.getHeight() - y);
        int min_w = Math.min(width, raster.getWidth() - x);
        for (int yy = Math.max(0, -y); yy < min_h; yy++) {
            for (int xx = Math.max(0, -x); xx < min_w; xx++) {
                raster.getDataElements(x + xx, y + yy, pixelBuffer);
                int red = cm.getRed(pixelBuffer);
                int green = cm.getGreen(pixelBuffer);
                int blue = cm.getBlue(pixelBuffer);
                int alpha = cm.getAlpha(pixelBuffer);
                // Planes are row-major with the tile's own width as stride, whatever part of the
                // tile was clipped.
                int idx = xx + yy * width;
                pdata[r][idx] = (byte) red;
                pdata[g][idx] = (byte) green;
                pdata[b][idx] = (byte) blue;
                pdata[a][idx] = (byte) alpha;
            }
        }
        return new DecoderTile(new IRectangle(x, y, width, height), pdata);
    }

    /**
     * Produces interleaved RGB, 3 bytes per pixel with alpha dropped, and, unlike loadTile, does
     * no clipping, so row y and columns 0 to width-1 must lie inside the raster.
     */
    protected byte[] getRow(int y) throws IOException {
        byte[] row = new byte[width * 3];
        int idx = 0;
        for (int x = 0; x < width; x++) {
            raster.getDataElements(x, y, pixelBuffer);
            int red = cm.getRed(pixelBuffer);
            int green = cm.getGreen(pixelBuffer);
            int blue = cm.getBlue(pixelBuffer);

            row[idx++] = (byte) red;
            row[idx++] = (byte) green;
            row[idx++] = (byte) blue;
        }
        return row;
    }

    public static class AWTImageReader extends ImageReader {
        BufferedImage bufferedImage;

        public AWTImageReader(Image image) {
            super(createImageInfo(image));
            // A BufferedImage is used as it is; any other Image is drawn into a new TYPE_INT_ARGB
            // buffer at the size it reports, which must be positive or the BufferedImage
            // constructor throws.
            if (image instanceof BufferedImage) {
                bufferedImage = (BufferedImage) image;
            } else {
                bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = bufferedImage.createGraphics();
                g2d.drawImage(image, 0, 0, null);
            }
        }

        private static ImageInfo createImageInfo(Image image) {
            LayerInfo[] layerInfos = {new LayerInfo(image.getWidth(null), image.getHeight(null))};
            // ARGB with 8 bits per sample is declared whatever the buffer's real type is; the
            // decoder converts each pixel through the color model, so any buffer type fits this
            // description.
            ColorInfo colorInfo = ColorInfo.getARGB(8);
            return new ImageInfo(colorInfo, layerInfos);
        }

        @Override
        protected ImageDecoder createDecoder(IRectangle firstRow) throws IOException {
            // The rectangle's width and height are passed as the constructor's firstRow and noRows
            // arguments.
            return new AWTImageDecoder(this, firstRow.x, firstRow.y, firstRow.width, firstRow.height);
        }

        public int getEndian() {
            return 19789;
        }
    }
}
