/*
 * Whole-image helpers that mostly take a BufferedImage's raster, hand it to RasterOps, and copy
 * the returned raster into a fresh image of suitable type and size. It covers alpha conversion,
 * blurs, compositing, per-pixel functions, grayscale conversion, standard deviation and
 * downscaling. It also covers surface-based warps built from a source surface, a target surface
 * and SurfaceXform. The CornerTransform and PointTransform holders carry per-corner offsets into
 * transform, which moves a quadrilateral's corners before mapping the image onto it.
 */
package com.cytania.image;

import com.cytania.color.IComposite;
import com.cytania.function.IFunction;
import com.cytania.reader.pdf.C4_GradientImage;
import com.cytania.reader.pdf.CompositeType;
import com.cytania.xform.QuadrilateralSurface;
import com.cytania.xform.QubicBezierSurface;
import com.cytania.xform.RectangularSurface;
import com.cytania.xform.Surface2D;
import com.cytania.xform.Surface2D.PointID;
import com.cytania.xform.SurfaceXform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

@SuppressWarnings("javadoc")
public class ImageOps {

    /**
     * Returns the same object when there is no alpha. Otherwise the source is drawn with the
     * default source-over rule onto a new zero-filled RGB image, so translucent pixels end up
     * blended with black.
     */
    public static BufferedImage removeAlpha(BufferedImage src) {
        if (!src.getColorModel().hasAlpha()) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();

        BufferedImage dest = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = dest.createGraphics();
        g2d.drawImage(src, 0, 0, null);
        return dest;
    }

    /**
     * Returns the same object when alpha already exists. Otherwise the source is copied into a new
     * ARGB image, where every pixel becomes fully opaque.
     */
    public static BufferedImage ensureAlpha(BufferedImage src) {
        if (src.getColorModel().hasAlpha()) {
            return src;
        }

        int w = src.getWidth();
        int h = src.getHeight();

        BufferedImage dest = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = dest.createGraphics();
        g2d.drawImage(src, 0, 0, null);
        return dest;
    }

    public static BufferedImage gaussianBlurE(BufferedImage src, BufferedImage dst, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();

        WritableRaster raster = src.getRaster();

        raster = RasterOps.gaussianBlurE(raster, radius);

        // Reuses a caller-supplied dst; only a null dst makes a new image of the source's size and
        // type.
        if (dst == null) {
            dst = new BufferedImage(w, h, src.getType());
        }
        dst.getRaster().setRect(raster);

        return dst;
    }

    public static BufferedImage gaussianBlurC(BufferedImage src, BufferedImage dst, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();

        WritableRaster raster = src.getRaster();

        raster = RasterOps.gaussianBlurC(raster, radius);

        if (dst == null) {
            dst = new BufferedImage(w, h, src.getType());
        }
        dst.getRaster().setRect(raster);

        return dst;
    }

    /**
     * Note the swapped roles: i2's raster is passed as RasterOps.compose's source and i1's as its
     * destination. The result takes i2's size and type.
     */
    public static BufferedImage compose2(BufferedImage i1, BufferedImage i2, CompositeType type, float blend) {
        WritableRaster src = i2.getRaster();
        WritableRaster dst = i1.getRaster();

        WritableRaster rst = RasterOps.compose(src, dst, type, blend);

        int w = i2.getWidth();
        int h = i2.getHeight();

        BufferedImage res = new BufferedImage(w, h, i2.getType());
        res.getRaster().setRect(rst);
        return res;
    }

    /**
     * Paints i1 unchanged, then paints i2 at the origin through an IComposite built from the type
     * and blend. The result has i1's size and type, so any part of i2 beyond i1's bounds is cut
     * off.
     */
    public static BufferedImage compose(BufferedImage i1, BufferedImage i2, CompositeType type, float blend) {
        int w = i1.getWidth();
        int h = i1.getHeight();

        BufferedImage res = new BufferedImage(w, h, i1.getType());

        Graphics2D g2d = res.createGraphics();
        g2d.drawImage(i1, 0, 0, null);
        IComposite comp = new IComposite(type, blend);
        g2d.setComposite(comp);
        g2d.drawImage(i2, 0, 0, null);
        return res;
    }

    /**
     * Applies f through RasterOps and returns a new image of the source's size and type.
     */
    public static BufferedImage pixelFunction(BufferedImage src, IFunction f) {
        WritableRaster raster = src.getRaster();
        int w = src.getWidth();
        int h = src.getHeight();
        BufferedImage res = new BufferedImage(w, h, src.getType());
        WritableRaster out = RasterOps.pixelFunction(f, raster);
        res.getRaster().setRect(out);
        return res;
    }

    public static BufferedImage fromRGBtoGrayscale(BufferedImage src) {
        // Uses the ITU-R BT.601 luma weights for red, green and blue.
        return fromRGBtoGrayscale(src, 0.299f, 0.587f, 0.114f);
    }

    public static BufferedImage fromRGBtoGrayscale(BufferedImage src, float... coefficients) {
        int w = src.getWidth();
        int h = src.getHeight();

        // The output is always 8-bit single-band gray, whatever the source type.
        BufferedImage dest = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        RasterOps.fromRGBtoGrayscale(src.getRaster(), dest.getRaster(), coefficients);
        return dest;
    }

    public static BufferedImage createGradient4(Rectangle rect, Color[] cornerColors) {
        BufferedImage dest = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
        // Only the first four entries of cornerColors are read, so an array with fewer than four
        // entries throws.
        C4_GradientImage src = new C4_GradientImage(rect.width, rect.height, new Color[] { cornerColors[0], cornerColors[1], cornerColors[2], cornerColors[3] });
        Surface2D s1 = new QubicBezierSurface(rect);
        Surface2D s2 = new RectangularSurface(rect);
        // Maps the gradient from a plain rectangular surface over rect onto a QubicBezierSurface
        // over the same rect. The result is whatever processImage returns for dest.
        SurfaceXform xform = new SurfaceXform(s2, s1);
        return xform.processImage(src, dest);
    }

    public static BufferedImage stdDev(BufferedImage src) {
        WritableRaster r = RasterOps.stdDev(src.getRaster());
        // The result is always 8-bit gray at the source's size, so the raster RasterOps returns
        // must fit that layout.
        BufferedImage bi = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        bi.getRaster().setRect(r);
        return bi;
    }

    /**
     * Scales down = reduces size of image by factor n.
     */
    public static BufferedImage scaleDownByN(BufferedImage src, int n) {
        WritableRaster srcRaster = src.getRaster();
        WritableRaster scaledRaster = RasterOps.scaleDownByN(srcRaster, n);
        // Keeps the source's color model and premultiplied flag, so the scaled raster must stay
        // compatible with them.
        return new BufferedImage(src.getColorModel(), scaledRaster, src.isAlphaPremultiplied(), null);
    }

    /**
     * This class can be used to change appearance of an image by moving it's
     * corners.
     */
    public static class CornerTransform {
        /**
         * Each corner stays null until set receives a PointTransform for it; transform leaves null
         * corners where they are.
         */
        PointTransform topLeft;
        PointTransform topRight;
        PointTransform bottomLeft;
        PointTransform bottomRight;

        public CornerTransform() {
        }

        public CornerTransform(PointTransform... tpoints) {
            set(tpoints);
        }

        /**
         * Later entries with the same pointId overwrite earlier ones. A null element or a null
         * pointId throws NullPointerException.
         */
        public void set(PointTransform... tpoints) {
            for (PointTransform tp : tpoints) {
                switch (tp.pointId) {
                case TOP_LEFT:
                    topLeft = tp;
                    break;
                case TOP_RIGHT:
                    topRight = tp;
                    break;
                case BOTTOM_LEFT:
                    bottomLeft = tp;
                    break;
                case BOTTOM_RIGHT:
                    bottomRight = tp;
                    break;
                }
            }
        }

        public PointTransform getTopLeft() {
            return topLeft;
        }

        public PointTransform getTopRight() {
            return topRight;
        }

        public PointTransform getBottomLeft() {
            return bottomLeft;
        }

        public PointTransform getBottomRight() {
            return bottomRight;
        }
    }

    /**
     * This class is used to define moving of an image corner
     */
    public static class PointTransform {
        /**
         * These fields have package access and no setter, so only code in this package can fill
         * them.
         */
        PointID pointId;
        int offsetX;
        int offsetY;
    }

    /**
     * Moves image corners.
     *
     * @param src
     *            Source image
     * @param cornerTransform
     *            Defines for every corner where it should be moved.
     * @return The transformed image
     */
    public static BufferedImage transform(BufferedImage src, CornerTransform cornerTransform) {
        int w = src.getWidth();
        int h = src.getHeight();

        // The output is always ARGB at the source's size, whatever the source type.
        BufferedImage dest = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        Surface2D s = new RectangularSurface(new Rectangle(0, 0, w, h));
        // q starts as the full image rectangle; each supplied offset is passed to translatePoint
        // for its own corner, and unset corners keep their original position.
        QuadrilateralSurface q = new QuadrilateralSurface(new Rectangle(0, 0, w, h));
        PointTransform tp;
        tp = cornerTransform.getBottomLeft();
        if (tp != null) {
            q.translatePoint(PointID.BOTTOM_LEFT, tp.offsetX, tp.offsetY);
        }
        tp = cornerTransform.getBottomRight();
        if (tp != null) {
            q.translatePoint(PointID.BOTTOM_RIGHT, tp.offsetX, tp.offsetY);
        }
        tp = cornerTransform.getTopLeft();
        if (tp != null) {
            q.translatePoint(PointID.TOP_LEFT, tp.offsetX, tp.offsetY);
        }
        tp = cornerTransform.getTopRight();
        if (tp != null) {
            q.translatePoint(PointID.TOP_RIGHT, tp.offsetX, tp.offsetY);
        }

        // Maps from the untouched rectangle s to the moved quadrilateral q, so the image follows
        // the displaced corners.
        SurfaceXform xform = new SurfaceXform(s, q);
        xform.processImage(src, dest);
        return dest;
    }
}
