/*
 * Checks that drawing calls made on a GraphicsOp's graphics are recorded and replayed on each tile
 * of the result, so a shape that crosses a tile border comes out whole. The first test mixes
 * fills, a translated line and a drawn image, and then reads the op's source back unchanged. The
 * second covers shape, polygon and arc fills.
 */
package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;

import com.cytania.reader.pro.image.TiledImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;

import org.junit.Test;

public class GraphicsOpTest {

	@Test
	public void replaysRecordedDrawingOnEveryTile() {
		// two tile columns; the rectangle crosses the border between them at x = 256
		GraphicsOp op = new GraphicsOp(Images.rgb(300, 20, 0xffffff));
		op.graphics.setColor(Color.RED);
		// The fill covers x 250 to 269 and y 2 to 6, so (252, 3) and (268, 6) are red and (271,
		// 3), just past it, stays white.
		op.graphics.fillRect(250, 2, 20, 5);
		// Everything drawn after this moves down 10: the line at y 0 lands on row 10, and the 2x2
		// image placed at (280, 5) covers x 280 to 281 and y 15 to 16.
		op.graphics.translate(0, 10);
		op.graphics.setStroke(new BasicStroke(1));
		op.graphics.setColor(Color.BLUE);
		op.graphics.drawLine(0, 0, 299, 0);
		op.graphics.drawImage(Images.rgbImage(2, 2, 0x00ff00), 280, 5, null);
		assertArrayEquals(new int[] { 255, 0, 0 }, Images.pixel(op, 252, 3));
		assertArrayEquals(new int[] { 255, 0, 0 }, Images.pixel(op, 268, 6));
		assertArrayEquals(new int[] { 255, 255, 255 }, Images.pixel(op, 271, 3));
		assertArrayEquals(new int[] { 0, 0, 255 }, Images.pixel(op, 100, 10));
		assertArrayEquals(new int[] { 0, 0, 255 }, Images.pixel(op, 290, 10));
		assertArrayEquals(new int[] { 0, 255, 0 }, Images.pixel(op, 281, 16));
		// the source image is left as it was
		TiledImage src = op.getSources()[0];
		assertArrayEquals(new int[] { 255, 255, 255 }, Images.pixel(src, 252, 3));
	}

	@Test
	public void fillsShapesPolygonsAndArcs() {
		GraphicsOp op = new GraphicsOp(Images.rgb(30, 10, 0xffffff));
		op.graphics.setColor(Color.RED);
		op.graphics.fill(new Rectangle(0, 0, 10, 10));
		op.graphics.fillPolygon(new int[] { 10, 20, 20 }, new int[] { 0, 0, 10 }, 3);
		// At row 4 the triangle (10, 0), (20, 0), (20, 10) spans x 14 to 20, and the full arc is a
		// circle centred at (25, 5), so x 5, 18 and 25 each fall inside one shape.
		op.graphics.fillArc(20, 0, 10, 10, 0, 360);
		for (int x : new int[] { 5, 18, 25 }) {
			assertArrayEquals(new int[] { 255, 0, 0 }, Images.pixel(op, x, 4));
		}
	}
}
