/*
 * Maps a rectangular grid of width by height sample points through a distortion pipeline and draws
 * the warped grid onto an image to show the distortion. Each point passes through beforeTransform,
 * the plane function and afterTransform in transform0, and appendGridLines strings these mapped
 * points into one-pixel line segments of a path. computeDestinationBounds builds a coarse version
 * of that path, measures it, and derives the output size and the affine transform at, which
 * drawGrid needs; so computeDestinationBounds must run before drawGrid. The bounds flags and scale
 * factors are shared state, and their setters recompute it when a flag changes.
 */
package com.cytania.image;

import com.cytania.function.DPoint;
import com.cytania.function.PlaneFunction;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * adds drawing of a "grid lines" to each point
 * used to visualize distortion
 */
abstract class AbstractGridPlaneTransform {

    // grid size and origin
    protected int gridSizeX;
    protected int gridSizeY;

    protected int gridOffsetX;
    protected int gridOffsetY;

    // color of the grid
    protected Color gridColor;

    /**
     * Size of the sampled grid domain; appendGridLines visits integer points from 0 to width - 1
     * and from 0 to height - 1.
     */
    protected int width;
    protected int height;

    protected double scaleX;
    protected double scaleY;
    protected Composite composite;

    /**
     * Output size set by computeDestinationBounds: width times scaleX when normalizing, otherwise
     * the measured path extent times scaleX.
     */
    protected double dstWidth;
    protected double dstHeight;
    /**
     * Top-left of the measured bounds, copied here only in the normalizing branch and only when
     * translateBounds is set.
     */
    protected double dx1;
    protected double dy1;
    protected int srcXOffset;

    protected int srcYOffset;

    /**
     * affine transform to transform input image
     */
    protected AffineTransform at;
    /**
     * Per-axis factors set by the normalizing branch; each equals one over the measured path
     * extent, so together with dstWidth the scale in at becomes dstWidth divided by that extent.
     */
    double normalizeScaleX = 1.0;
    double normalizeScaleY = 1.0;

    protected boolean normalizeBounds = true;
    double boundsX;
    double boundsY;
    // translate to origin
    boolean translateBounds = true;
    double translateX;
    double translateY;
    // function to be applied
    protected PlaneFunction planeFunction;
    AbstractTransformHelper helper;

    /**
     * @param dst       destination image
     */
    protected void drawGrid(BufferedImage dst) {
        Graphics2D g2d = dst.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(gridColor);
        // Without a composite, the Graphics2D default compositing applies.
        if (composite != null) {
            g2d.setComposite(composite);
        }
        GeneralPath path = new GeneralPath();
        // Uses the configured grid spacing, unlike the coarse measuring pass in
        // computeDestinationBounds.
        appendGridLines(path, gridSizeX, gridSizeY);
        // at stays null until computeDestinationBounds has run, and copying a null transform
        // throws; the path is mapped by at into destination pixels before it is stroked.
        g2d.draw(new AffineTransform(at).createTransformedShape(path));
        g2d.dispose();
    }

    public AbstractGridPlaneTransform() {
        super();
        // The helper gets a back-reference to this instance before any subclass constructor body
        // has run.
        helper = new DefaultTransformHelper(this);
    }

    public boolean isNormalizeBounds() {
        return normalizeBounds;
    }

    /**
     * force normalization of destination shape bounds
     * will scale result to fit source dimensions
     *
     * @param normalizeBounds flag
     */
    public void setNormalizeBounds(boolean normalizeBounds) {
        // Recomputes only when the flag actually changes; the returned rectangle is dropped and
        // only the updated fields are kept.
        if (this.normalizeBounds != normalizeBounds) {
            this.normalizeBounds = normalizeBounds;
            computeDestinationBounds();
        }
    }

    public boolean isTranslateBounds() {
        return translateBounds;
    }

    public void setTranslateBounds(boolean translateBounds) {
        if (this.translateBounds != translateBounds) {
            this.translateBounds = translateBounds;
            computeDestinationBounds();
        }
    }

    /**
     * compute bounds
     * applies scaleX, scaleY, normalizeBounds and translateBounds
     */
    protected Rectangle2D computeDestinationBounds() {
        GeneralPath path = new GeneralPath();
        // Measures on every twentieth row and column; for width 100 the step is 5, and below 20
        // the step is 0, so only the bottom and right edges are added.
        appendGridLines(path, width / 20, height / 20);
        Rectangle2D dst = computeShapeBounds(path);
        double normWidth = dst.getWidth();
        double normHeight = dst.getHeight();
        if (normalizeBounds) {
            // normalize: calculate scale to fit in source dimensions
            dstWidth = width * scaleX;
            dstHeight = height * scaleY;
            // Reduces to 1 / normWidth; for example width 100 and scaleX 2 give dstWidth 200, and
            // a measured width of 0.5 gives normalizeScaleX 2 and a total x scale of 400.
            normalizeScaleX = dstWidth / (normWidth * dstWidth);
            normalizeScaleY = dstHeight / (normHeight * dstHeight);
            boundsX = dst.getX();
            boundsY = dst.getY();
            translateX = boundsX * dstWidth;
            translateY = boundsY * dstHeight;
            if (translateBounds) {
                dx1 = boundsX;
                dy1 = boundsY;
            }
            // The normalizing transform only scales; the bounds origin is kept in boundsX and
            // boundsY and, when translating, in dx1 and dy1.
            at = new AffineTransform();
            at.scale(dstWidth * normalizeScaleX, dstHeight * normalizeScaleY);
        } else {
            // no normalization: applies scale directly
            dstWidth = normWidth * scaleX;
            dstHeight = normHeight * scaleY;
            translateX = dst.getX() * scaleX;
            translateY = dst.getY() * scaleY;
            // Points are scaled first and then shifted by the scaled bounds origin, which moves
            // the measured shape's top-left corner to 0,0.
            if (translateBounds) {
                at = AffineTransform.getTranslateInstance(-translateX, -translateY);
            } else {
                at = new AffineTransform();
            }
            at.scale(scaleX, scaleY);
        }
        // Always anchored at the origin; any offset is held in at or in the bounds fields.
        return new Rectangle2D.Double(0, 0, dstWidth, dstHeight);
    }

    protected abstract void beforeTransform(double ix, double iy, DPoint out);

    protected abstract void afterTransform(double ix, double iy, DPoint out);

    /**
     * tmp is both input and output of all three steps, so each step reads the previous result from
     * it and then overwrites it.
     */
    protected void transform0(double x, double y, DPoint tmp) {
        beforeTransform(x, y, tmp);
        planeFunction.compute(tmp.x, tmp.y, tmp);
        afterTransform(tmp.x, tmp.y, tmp);
    }

    private void appendSegment(GeneralPath out, double x, double y, double ox, double oy, DPoint tmp) {
        transform0(x, y, tmp);
        // The first mapped point is copied out because the second transform0 call overwrites tmp.
        double tx0 = tmp.x;
        double ty0 = tmp.y;
        transform0(ox, oy, tmp);
        double tx1 = tmp.x;
        double ty1 = tmp.y;
        // Each segment is its own move-to and line-to pair, so the path is never joined into
        // polylines.
        out.moveTo(tx0, ty0);
        out.lineTo(tx1, ty1);
    }

    /**
     * appends grid to gridOutline
     *
     * @param stepX grid size in x direction
     * @param stepY grid size in y direction
     */
    void appendGridLines(GeneralPath gridOutline, int stepX, int stepY) {
        // One scratch point is reused for every mapping, so no point is allocated per sample.
        DPoint tmp = new DPoint();
        // append horizontal lines into grid path
        if (stepY > 0) {
            // Each row is built from width - 1 one-pixel segments so the drawn line follows the
            // distortion between grid points; rows start at gridOffsetY and repeat every stepY, so
            // an offset of 2 and a step of 10 give rows 2, 12 and 22.
            for (int y = gridOffsetY; y < height; y += stepY) {
                for (int x = 0; x < width - 1; x++) {
                    appendSegment(gridOutline, x, y, x + 1, y, tmp);
                }
            }
        }
        // append bottom line
        for (int x = 0; x < width - 1; x++) {
            appendSegment(gridOutline, x, height - 1, x + 1, height - 1, tmp);
        }
        // append vertical lines
        if (stepX > 0) {
            for (int x = gridOffsetX; x < width; x += stepX) {
                for (int y = 0; y < height - 1; y++) {
                    appendSegment(gridOutline, x, y, x, y + 1, tmp);
                }
            }
        }
        // append right line
        for (int y = 0; y < height - 1; y++) {
            appendSegment(gridOutline, width - 1, y, width - 1, y + 1, tmp);
        }
    }

    Rectangle2D computeShapeBounds(Shape shape) {
        PathIterator pi = shape.getPathIterator(null);
        float[] coords = new float[6];
        // For an empty path these start values remain, and the returned width is negative
        // infinity.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        // Points per PathIterator segment type; a move-to counts 1, so the start and end points of
        // segments reach the bounds.
        int[] steps = new int[]{1, 1, 2, 3, 0};
        for (; !pi.isDone(); pi.next()) {
            int segment = pi.currentSegment(coords);
            // Control points of quad and cubic segments are counted as well, so curved segments
            // can widen the bounds beyond the drawn curve.
            int nPoints = steps[segment];
            for (int i = 0; i < nPoints; i++) {
                double xx = coords[i * 2];
                double yy = coords[i * 2 + 1];
                if (xx > maxX) {
                    maxX = xx;
                }
                if (xx < minX) {
                    minX = xx;
                }
                if (yy < minY) {
                    minY = yy;
                }
                if (yy > maxY) {
                    maxY = yy;
                }
            }
        }
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    public int getGridSizeX() {
        return gridSizeX;
    }

    /**
     * Grid size and offset affect only drawGrid; at and the bounds are not recomputed.
     */
    public void setGridSizeX(int gridSize) {
        this.gridSizeX = gridSize;
    }

    public int getGridSizeY() {
        return gridSizeY;
    }

    public void setGridSizeY(int gridSize) {
        this.gridSizeY = gridSize;
    }

    public int getGridOffsetX() {
        return gridOffsetX;
    }

    public void setGridOffsetX(int gridShiftX) {
        this.gridOffsetX = gridShiftX;
    }

    public int getGridOffsetY() {
        return gridOffsetY;
    }

    public void setGridOffsetY(int gridShiftY) {
        this.gridOffsetY = gridShiftY;
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public Composite getComposite() {
        return composite;
    }

    public void setComposite(Composite composite) {
        this.composite = composite;
    }
}
