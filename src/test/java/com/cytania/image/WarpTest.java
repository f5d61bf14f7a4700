package com.cytania.image;

import static org.junit.Assert.assertEquals;

import com.cytania.function.ChainFunction;
import com.cytania.function.ComplexFunction;
import com.cytania.function.ComplexPlaneFunction;
import com.cytania.function.PerspectiveTransform;
import com.cytania.function.PlaneFunction;
import com.cytania.xform.MultiXForm;
import com.cytania.xform.QuadrilateralSurface;
import com.cytania.xform.RectangularSurface;
import com.cytania.xform.Surface2D.PointID;
import com.cytania.xform.SurfaceXform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class WarpTest {

	static int red(BufferedImage img, int x, int y) {
		return img.getRGB(x, y) >> 16 & 0xff;
	}

	@Test
	public void warpsImages() {
		// 12x8, red rising by 20 per column from 10
		BufferedImage src = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 96; i++) {
			src.setRGB(i % 12, i / 12, (10 + 20 * (i % 12)) << 16);
		}
		Rectangle r = new Rectangle(0, 0, 12, 8);
		PlaneFunction identity = (x, y, p) -> {
			p.x = x;
			p.y = y;
		};
		// the identity fitted to the destination: the bounds span columns 0 to 11, so column x
		// lands at x * 12 / 11 (the warp starts behind the licence check in filter)
		DefaultWarpTransformOp op = new DefaultWarpTransformOp(identity, r);
		assertEquals(6 * 12 / 11.0, op.getPoint2D(new Point(6, 0), null).getX(), 1e-5);
		BufferedImage dst = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
		op.warpImage(src, dst);
		for (int x = 0; x < 12; x++) {
			// each pixel averages the source over [x, x + 1) mapped back
			assertEquals(10 + 20 * (x + 0.5) * 11 / 12, red(dst, x, 3), 5);
		}
		// without a licence filter() draws a grey grid over the warp
		BufferedImage black = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		assertEquals(0xff808080, new DefaultWarpTransformOp(identity, new Rectangle(0, 0, 40, 30)).filter(black, null).getRGB(1, 5));

		// a complex shift by 3, not normalized: columns move right by 3
		ComplexFunction shift = (out, in) -> {
			out.re = in.re + 3;
			out.im = in.im;
		};
		ComplexWarpTransformOp cop = new ComplexWarpTransformOp(new ComplexPlaneFunction(shift), r);
		cop.setNormalizeBounds(false);
		dst = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
		cop.warpImage(src, dst);
		assertEquals(0, red(dst, 2, 2));
		for (int x = 3; x < 12; x++) {
			assertEquals(20 + 20 * (x - 3), red(dst, x, 2), 8);
		}

		// a morph takes the weighted mean of the two warps' points
		PerspectiveTransform perspective = new PerspectiveTransform(0.5, 0.5);
		Point2D p1 = op.getPoint2D(new Point(3, 5), null);
		Point2D p2 = new DefaultWarpTransformOp(perspective, r).getPoint2D(new Point(3, 5), null);
		Point2D pm = new WarpMorphOp(identity, perspective, r, 0.25f).getPoint2D(new Point(3, 5), null);
		assertEquals(0.25 * p1.getX() + 0.75 * p2.getX(), pm.getX(), 1e-6);
		assertEquals(0.25 * p1.getY() + 0.75 * p2.getY(), pm.getY(), 1e-6);

		// mesh: left half red, right half blue; the screen bottom right corner (PointID.TOP_RIGHT,
		// the vertical axis is flipped) moves 4 to the left and leaves that corner empty
		BufferedImage halves = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48; i++) {
			halves.setRGB(i % 8, i / 8, i % 8 < 4 ? 0xff0000 : 0x0000ff);
		}
		Rectangle r2 = new Rectangle(0, 0, 8, 6);
		QuadrilateralSurface q = new QuadrilateralSurface(r2);
		q.translatePoint(PointID.TOP_RIGHT, -4, 0);
		MultiXForm mesh = new MultiXForm();
		mesh.addTransform(new SurfaceXform(new RectangularSurface(r2), q));
		BufferedImage out = new MeshWarpOp(mesh).filter(halves, null);
		assertEquals(0xffff0000, out.getRGB(0, 5));
		assertEquals(0xff0000ff, out.getRGB(7, 0));
		assertEquals(0xff0000ff, out.getRGB(4, 5));
		assertEquals(0xff000000, out.getRGB(7, 5));
		// ImageOps.transform with no corner moved copies, apart from the two columns that the
		// sampling blends across the colour edge
		BufferedImage copy = ImageOps.transform(halves, new ImageOps.CornerTransform());
		for (int i = 0; i < 48; i++) {
			if (i % 8 != 3 && i % 8 != 4) {
				assertEquals(halves.getRGB(i % 8, i / 8), copy.getRGB(i % 8, i / 8));
			}
		}

		// face up works on log images past its filter lookup (hidden names): equal masks keep
		// the image, a brighter first mask lifts it by a third of the difference
		BufferedImage base = new LogLookupOp().filter(FilterTest.grey(4, 3, 100), null);
		BufferedImage s = FilterTest.grey(4, 3, 60), w = FilterTest.grey(4, 3, 30);
		ChainFunction f = new ChainFunction(new PairFunction(), new FaceUpOp.Difference());
		FaceUpOp faceUp = new FaceUpOp();
		assertEquals(100, FilterTest.at(faceUp.expImage(base, w, w, 1, f), 1, 1), 1);
		float k = (float) (255 / Math.log1p(255));
		int lifted = (int) Math.expm1((FilterTest.at(base, 0, 0) + 30 * 0.333f) / k);
		assertEquals(lifted, FilterTest.at(faceUp.expImage(base, s, w, 1, f), 1, 1), 1);
	}
}
