/*
 * Warps an image by mapping each 2x2 source cell through transformPoint. The four corner colours
 * of a cell are bilinearly interpolated and sampled at a density tied to the cell's mapped size.
 * Each sample is written straight into the destination and also added to a distance-weighted
 * colour sum. After all cells are done, the sums are divided by their weights and unweighted
 * pixels can optionally be repaired from their neighbours. The weighted colours then overwrite the
 * direct writes. filter drives this and may finish by drawing a grid over the result.
 */
package com.cytania.image;

import com.cytania.function.DPoint;
import com.cytania.function.PlaneFunction;
import com.cytania.reader.LicenseManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

public abstract class WarpTransformOp extends AbstractWarpOp implements BufferedImageOp {

    int index = 0;

    /**
     * When true, warpImage fills pixels that received no weight from their neighbours before the
     * final write.
     */
    protected boolean repairEmptyPixels = false;

    public WarpTransformOp(PlaneFunction planeFunction, Rectangle srcRect) {
        this(planeFunction, srcRect, 1, 1);
    }

    public WarpTransformOp(PlaneFunction planeFunction, Rectangle srcRect, double scaleX, double scaleY) {
        width = srcRect.width;
        height = srcRect.height;
        srcXOffset = srcRect.x;
        srcYOffset = srcRect.y;

        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.planeFunction = planeFunction;

        // Called only after the size, offsets, scale and plane function have been assigned.
        computeDestinationBounds();
    }


    /**
     * These scratch buffers are reused by getPoint2D, which is synchronized so that concurrent
     * calls don't interleave on them.
     */
    private double[] coordBuffer = new double[2];

    private DPoint pointBuffer = new DPoint();

    /**
     * Copies the point that transform0 writes into p over to coords, then maps coords in place
     * with at.
     */
    void transformPoint(double x, double y, DPoint p, double[] coords) {
        transform0(x, y, p);
        coords[0] = p.x;
        coords[1] = p.y;
        at.transform(coords, 0, coords, 0, 1);
    }


    void warpImage(BufferedImage src, BufferedImage dst) {
        // Clamps the loop extents to both the image size and dstWidth/dstHeight, so csums never
        // exceeds either.
        int h = (int) Math.min(dst.getHeight(), dstHeight);
        int w = (int) Math.min(dst.getWidth(), dstWidth);
        // weighted red, green and blue sums and the total weight per destination pixel
        double csums[][][] = new double[4][h][w];
        double[] c1 = new double[2];
        double[] c2 = new double[2];
        double[] c3 = new double[2];
        double[] c4 = new double[2];
        DPoint p = new DPoint();
        // x and y are relative to the source rectangle; each cell also reads its right and bottom
        // neighbours, hence the stop at width - 1 and height - 1.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                int sx = x + srcXOffset;
                int sy = y + srcYOffset;
                // Skips cells whose neighbour pixel would fall outside the source image.
                if (sx + 1 >= src.getWidth()) {
                    continue;
                }
                if (sy + 1 >= src.getHeight()) {
                    continue;
                }

                Color v11 = new Color(src.getRGB(sx, sy));
                Color v12 = new Color(src.getRGB(sx + 1, sy));
                Color v22 = new Color(src.getRGB(sx + 1, sy + 1));
                Color v21 = new Color(src.getRGB(sx, sy + 1));

                // Channels are scaled to 0 to 1 because the interpolated colour is built with the
                // float Color constructor.
                float avgr11 = v11.getRed() / 255f;
                float avgr12 = v12.getRed() / 255f;
                float avgr22 = v22.getRed() / 255f;
                float avgr21 = v21.getRed() / 255f;
                float avgg11 = v11.getGreen() / 255f;
                float avgg12 = v12.getGreen() / 255f;
                float avgg22 = v22.getGreen() / 255f;
                float avgg21 = v21.getGreen() / 255f;
                float avgb11 = v11.getBlue() / 255f;
                float avgb12 = v12.getBlue() / 255f;
                float avgb22 = v22.getBlue() / 255f;
                float avgb21 = v21.getBlue() / 255f;

                // Corners are mapped in the order top-left, top-right, bottom-right, bottom-left;
                // only their bounding box is used.
                transformPoint(x, y, p, c1);
                transformPoint(x + 1, y, p, c2);
                transformPoint(x + 1, y + 1, p, c3);
                transformPoint(x, y + 1, p, c4);

                double xmin = Math.min(Math.min(c1[0], c2[0]), Math.min(c3[0], c4[0]));
                double ymin = Math.min(Math.min(c1[1], c2[1]), Math.min(c3[1], c4[1]));
                double xmax = Math.max(Math.max(c1[0], c2[0]), Math.max(c3[0], c4[0]));
                double ymax = Math.max(Math.max(c1[1], c2[1]), Math.max(c3[1], c4[1]));
                // Example: a mapped extent of 2.6 by 0.4 gives fw 3 and fh 1, so cw is 6 and ch is
                // 4; at least three extra steps are always added.
                int fw = (int) (xmax - xmin);
                int fh = (int) (ymax - ymin);
                fw++;
                fh++;
                int cw = fw + Math.max(fw, 3);
                int ch = fh + Math.max(fh, 3);
                // These locals shadow the dstWidth and dstHeight fields and hold the real image
                // size.
                int dstWidth = dst.getWidth();
                int dstHeight = dst.getHeight();
                // Skips cells whose mapped bounding box lies entirely outside the destination.
                if (xmin > dstWidth || ymin > dstHeight || xmax < 0 || ymax < 0) {
                    continue;
                }
                double[] c = new double[2];
                // bilinear interpolation of the source cell, sampled densely and mapped to the destination
                for (int iy = 0; iy < ch; iy++) {
                    for (int ix = 0; ix < cw; ix++) {
                        float fy = (float) iy / ch;
                        float fx = (float) ix / cw;
                        // a, b and g hold red, green and blue in that order; Math.min keeps float
                        // rounding from exceeding 1, which the Color constructor rejects.
                        float a = Math.min(1, (1 - fy) * (1 - fx) * avgr11 + fx * avgr12 * (1 - fy) + fy * (1 - fx) * avgr21 + fx * fy * avgr22);
                        float b = Math.min(1, (1 - fy) * (1 - fx) * avgg11 + fx * avgg12 * (1 - fy) + fy * (1 - fx) * avgg21 + fx * fy * avgg22);
                        float g = Math.min(1, (1 - fy) * (1 - fx) * avgb11 + fx * avgb12 * (1 - fy) + fy * (1 - fx) * avgb21 + fx * fy * avgb22);
						Color rgb = new Color(a, b, g);
						// Because fx and fy stay below 1, samples cover the cell up to, but not
						// including, its right and bottom edges.
						transformPoint(x + fx, y + fy, p, c);
						int xx = (int) c[0];
						int yy = (int) c[1];
						// The direct setRGB gives every hit pixel a colour; the weighted pass
						// later overwrites the ones that received weight.
						if (xx >= 0 && yy >= 0 && xx < dstWidth && yy < dstHeight) {
							setPoint(csums, c[0], c[1], rgb);
							dst.setRGB(xx, yy, rgb.getRGB());
						}
					}
				}
			}
		}
		// Turns sums into averages; a pixel with zero weight becomes 0/0, which is NaN, and the
		// final pass skips it by its weight check unless repair filled it.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double a = csums[3][y][x];
				csums[0][y][x] /= a;
				csums[1][y][x] /= a;
				csums[2][y][x] /= a;
			}
		}
		// Repair runs after normalisation, so neighbours contribute averaged colours rather than
		// raw sums.
		if (repairEmptyPixels) {
			repairEmptyPixels(h, w, csums);
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int r = (int) csums[0][y][x];
				int g = (int) csums[1][y][x];
				int b = (int) csums[2][y][x];
				// Values are truncated to ints in 0 to 255, and pure opaque black is never
				// written, which leaves the direct write in place.
				if (csums[3][y][x] > 0) {
					int v = 0xff000000 | (r << 16) | (g << 8) | b;
					if (v != 0xff000000) {
						dst.setRGB(x, y, v);
					}
				}
			}
		}
	}

	/**
	 * Fills pixels without weight with the average of their weighted neighbours.
	 * Pixels with fewer than three such neighbours in a 3x3 window are retried with a 7x7 window.
	 */
	protected void repairEmptyPixels(int h, int w, double[][][] csums) {
		int off = 1;
		ArrayList<Point> emptyPixels = new ArrayList<Point>();

		// The first pass skips a one-pixel border so the 3x3 window never leaves the array.
		for (int y = off; y < h - off; y++) {
			for (int x = off; x < w - off; x++) {
				double a = csums[3][y][x];
				if (a != 0) {
					continue;
				}
				ArrayList<Point> tmp = new ArrayList<Point>();
				for (int oy = -off; oy <= off; oy++) {
					for (int ox = -off; ox <= off; ox++) {
						double b = csums[3][y + oy][x + ox];
						// Pixels already repaired carry the marker weight 1000, so the check
						// against 999 keeps filled values from feeding other fills.
						if (b > 0 && b < 999) {
							tmp.add(new Point(x + ox, y + oy));
						}
					}
				}
				csums[0][y][x] = 0;
				csums[1][y][x] = 0;
				csums[2][y][x] = 0;
				int size2 = tmp.size();
				// Example: four weighted neighbours with red 100, 120, 80 and 100 give a repaired
				// red of 100.
				if (size2 >= 3) {
					for (Point p : tmp) {
						csums[0][y][x] += (csums[0][p.y][p.x]);
						csums[1][y][x] += (csums[1][p.y][p.x]);
						csums[2][y][x] += (csums[2][p.y][p.x]);
					}
					if (size2 != 0) {
						csums[0][y][x] /= size2;
						csums[1][y][x] /= size2;
						csums[2][y][x] /= size2;
						csums[3][y][x] = 1000;
					}
				} else {
					emptyPixels.add(new Point(x, y));
				}
			}
		}
		off = 3;
		for (Point e : emptyPixels) {
			int x = e.x;
			int y = e.y;
			ArrayList<Point> tmp = new ArrayList<Point>();
			for (int oy = -off; oy <= off; oy++) {
				for (int ox = -off; ox <= off; ox++) {
					int ny = y + oy;
					int nx = x + ox;
					// The 7x7 window can reach past the edges, so it is bounds-checked here,
					// unlike the inner pass.
					if (ny >= 0 && nx >= 0 && ny < csums[0].length && nx < csums[0][0].length) {
						double aa = csums[3][ny][nx];
						if (aa > 0 && aa < 999) {
							tmp.add(new Point(x + ox, y + oy));
						}
					}
				}
			}
			csums[0][y][x] = 0;
			csums[1][y][x] = 0;
			csums[2][y][x] = 0;
			for (Point p : tmp) {
				csums[0][y][x] += (csums[0][p.y][p.x]);
				csums[1][y][x] += (csums[1][p.y][p.x]);
				csums[2][y][x] += (csums[2][p.y][p.x]);
			}
			int size = tmp.size();
			// When no neighbour is found, the colour stays 0 and the weight stays 0, so the final
			// pass leaves that pixel as written directly.
			if (size != 0) {
				csums[0][y][x] /= size;
				csums[1][y][x] /= size;
				csums[2][y][x] /= size;
				csums[3][y][x] = 1000;
			}
		}
	}

	/**
	 * Splats the colour onto the single pixel containing the point, with weight sqrt(2) minus the
	 * distance to that pixel's corner. Example: a point at (3.5, 2.5) is 0.707 from (3, 2), so its
	 * weight is about 0.707.
	 */
	protected void setPoint(double[][][] csums, double xx, double yy, Color c) {
		accumulateColor(c, xx, yy, (int) xx, (int) yy, Math.sqrt(2), csums);
	}

	private void accumulateColor(Color c, double x, double y, int xx, int yy, double thresh, double[][][] csums) {
		// Guards against csums, which is sized to the clamped h by w and can be smaller than the
		// destination image.
		if (xx < 0 || yy < 0 || yy >= csums[0].length || xx >= csums[0][0].length) {
            return;
        }
        double dist = Math.sqrt((xx - x) * (xx - x) + (yy - y) * (yy - y));
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        double w = thresh - dist;
        if (w > 0) {
            csums[0][yy][xx] += r * w;
            csums[1][yy][xx] += g * w;
            csums[2][yy][xx] += b * w;
            csums[3][yy][xx] += w;
        }
    }

    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) {
        Rectangle2D bounds = getBounds2D(src);

        // The size comes from getBounds2D and is truncated to whole pixels; a null colour model
        // falls back to the source's.
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();
        if (destCM == null) {
            destCM = src.getColorModel();
        }
        WritableRaster r = destCM.createCompatibleWritableRaster(width, height);
        return new BufferedImage(destCM, r, destCM.isAlphaPremultiplied(), null);
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        if (dst == null) {
            dst = createCompatibleDestImage(src, src.getColorModel());
        }

        warpImage(src, dst);

        // When the license value from LicenseManager differs from expectedLicense, a gray grid
        // spaced at one twentieth of the source size is forced onto the output.
        if (!expectedLicense.equals(LicenseManager.getLT())) {
            gridColor = Color.GRAY;
            gridSizeX = src.getWidth() / 20;
            gridSizeY = src.getHeight() / 20;
        }

        // A grid is drawn only when a colour is set and at least one spacing is positive.
        if (gridColor != null && (gridSizeX > 0 || gridSizeY > 0)) {
            drawGrid(dst);
        }
        return dst;
    }

    private final static String expectedLicense;

    // the string constant is XOR-encoded with a repeating five-character key
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int j = 0;
        while (j < length) {
            chars[j] ^= j % 5 == 0 ? '>' : j % 5 == 1 ? 'Q' : j % 5 == 2 ? '4' : j % 5 == 3 ? 'D' : '/';
            j++;
        }
        expectedLicense = new String(chars).intern();
    }

    public Rectangle2D getBounds2D(BufferedImage src) {
        // The src argument is ignored; the bounds come entirely from the minX, minY, dstWidth and
        // dstHeight fields.
        return new Rectangle2D.Double(minX, minY, dstWidth, dstHeight);
    }

    public synchronized Point2D getPoint2D(Point2D src, Point2D dst) {
        if (dst == null) {
            dst = new Point2D.Double();
        }
        // The seeded values are overwritten by transformPoint; only the mapped coordinates end up
        // in dst.
        coordBuffer[0] = dst.getX();
        coordBuffer[1] = dst.getY();
        double x = src.getX();
        double y = src.getY();
        transformPoint(x, y, pointBuffer, coordBuffer);
        dst.setLocation(coordBuffer[0], coordBuffer[1]);
        return dst;
    }

    public RenderingHints getRenderingHints() {
        return null;
    }
}
