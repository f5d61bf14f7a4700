package com.cytania.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.image.ImageOps;
import com.cytania.xform.Surface2D.EdgeID;
import com.cytania.xform.Surface2D.PointID;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SurfaceTest {

	@Test
	public void mapsPointsAndImages() {
		// (i / width, j / height) is pixel (i, j) of a rectangle
		RectangularSurface rect = new RectangularSurface(new Rectangle(2, 1, 6, 4));
		assertEquals(new Point(5, 3), rect.toUserSpace(3 / 6f, 2 / 4f));
		assertEquals(new Point(7, 4), rect.toUserSpace(1, 1));

		// the screen bottom right corner (PointID.TOP_RIGHT: the vertical axis is flipped) moves
		// from (10, 10) to (20, 10); the top edge stays, the rest is blended bilinearly
		QuadrilateralSurface quad = new QuadrilateralSurface(new Rectangle(0, 0, 10, 10));
		quad.translatePoint(PointID.TOP_RIGHT, 10, 0);
		assertEquals(new Rectangle(0, 0, 20, 10), quad.getBounds());
		assertEquals(new Point(5, 0), quad.toUserSpace(0.5f, 0));
		assertEquals(new Point(8, 5), quad.toUserSpace(0.5f, 0.5f));
		assertEquals(new Point(18, 9), quad.toUserSpace(1, 1));
		quad.translate(3, -1);
		assertEquals(new Point(3, -1), quad.toUserSpace(0, 0));

		// a cubic Bezier surface from a rectangle follows it; bending its left edge out by 6
		// moves the edge's middle by 3/4 of that
		QubicBezierSurface bezier = new QubicBezierSurface(new Rectangle(0, 0, 12, 12));
		assertEquals(new Point(6, 6), bezier.toUserSpace(0.5f, 0.5f));
		assertEquals(new Point(3, 9), bezier.toUserSpace(0.25f, 0.75f));
		bezier.setEdge(EdgeID.LEFT, new Point[]{new Point(0, 0), new Point(-6, 4), new Point(-6, 8), new Point(0, 12)});
		assertEquals(new Point(-4, 6), bezier.toUserSpace(0, 0.5f));
		assertEquals(-6, bezier.getBounds().x);

		// a dark 2x2 square copied within one image, 5 right and 3 down
		BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 48; i++) {
			img.setRGB(i % 8, i / 8, i % 8 < 2 && i / 8 < 2 ? 0xff112233 : 0xffffffff);
		}
		new SurfaceXform(new RectangularSurface(new Rectangle(0, 0, 2, 2)), new RectangularSurface(new Rectangle(5, 3, 2, 2))).processImage(img);
		for (int i = 0; i < 48; i++) {
			boolean dark = (i % 8 < 2 && i / 8 < 2) || (i % 8 >= 5 && i % 8 < 7 && i / 8 >= 3 && i / 8 < 5);
			assertEquals(dark ? 0xff112233 : 0xffffffff, img.getRGB(i % 8, i / 8));
		}

		// 4x3 scaled onto 8x6 through a MultiXForm fills every pixel, the last row and column too
		BufferedImage small = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 12; i++) {
			small.setRGB(i % 4, i / 4, 0x336699);
		}
		MultiXForm multi = new MultiXForm();
		multi.addTransform(new SurfaceXform(new RectangularSurface(new Rectangle(0, 0, 4, 3)), new RectangularSurface(new Rectangle(0, 0, 8, 6))));
		BufferedImage big = multi.processImage(small, new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB));
		for (int i = 0; i < 48; i++) {
			assertEquals(0xff336699, big.getRGB(i % 8, i / 8));
		}

		// corner gradient: each corner takes its own colour (0 top left, 1 bottom left, 2 bottom
		// right, 3 top right)
		BufferedImage g = ImageOps.createGradient4(new Rectangle(0, 0, 8, 8), new Color[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE});
		Color tl = new Color(g.getRGB(0, 0)), bl = new Color(g.getRGB(0, 7)), br = new Color(g.getRGB(7, 7)), tr = new Color(g.getRGB(7, 0));
		assertTrue(tl.getRed() > 240 && tl.getGreen() < 20 && tl.getBlue() < 20);
		assertTrue(bl.getGreen() > 200 && bl.getRed() < 50 && bl.getBlue() < 20);
		assertTrue(br.getBlue() > 200 && br.getRed() < 50);
		assertTrue(tr.getRed() > 200 && tr.getGreen() > 200 && tr.getBlue() > 200);
		// at 40x30 every pixel is drawn, the last row too
		g = ImageOps.createGradient4(new Rectangle(0, 0, 40, 30), new Color[]{Color.RED, Color.GREEN, Color.BLUE, Color.WHITE});
		for (int i = 0; i < 1200; i++) {
			assertEquals(0xff, g.getRGB(i % 40, i / 40) >>> 24);
		}
	}

	@Test
	public void copiesSurfaceOverTheEdge() {
		// source 4x2 at x -2: its two columns inside the image land at 6 and 7, the rest is skipped
		BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 48; i++) {
			img.setRGB(i % 8, i / 8, i % 8 < 2 ? 0xff112233 : 0xffffffff);
		}
		new SurfaceXform(new RectangularSurface(new Rectangle(-2, 0, 4, 2)), new RectangularSurface(new Rectangle(4, 3, 4, 2))).processImage(img);
		assertEquals(0xffffffff, img.getRGB(5, 4));
		assertEquals(0xff112233, img.getRGB(6, 4));
	}
}
