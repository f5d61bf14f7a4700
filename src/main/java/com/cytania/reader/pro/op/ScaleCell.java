package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;

/**
 * A source pixel of ScaleUpBy2Op with its four neighbours, giving the 2 x 2 pixels that replace
 * it. A corner takes the colour of the two neighbours beside it where these match each other but
 * not the neighbours across (an edge runs through the corner); otherwise it keeps the pixel's
 * colour. Cells built from their left and top cells reuse the pixels these already read.
 */
class ScaleCell {
	final ScaleUpBy2Op op;
	/**
	 * Position of the cell among the cells of the tile.
	 */
	final int x, y;
	final int[] center, left, top, right, bottom;

	/**
	 * @param sx position of cell 0 in src
	 */
	ScaleCell(ScaleUpBy2Op op, TileInfo src, int x, int y, int sx, int sy) {
		this(op, null, null, src, x, y, sx, sy);
	}

	ScaleCell(ScaleUpBy2Op op, ScaleCell left, ScaleCell top, TileInfo src, int x, int y, int sx, int sy) {
		this.op = op;
		this.x = x;
		this.y = y;
		int px = sx + x;
		int py = sy + y;
		center = left != null ? left.right : read(src, px, py);
		this.left = left != null ? left.center : read(src, px - 1, py);
		this.top = top != null ? top.center : read(src, px, py - 1);
		right = read(src, px + 1, py);
		bottom = read(src, px, py + 1);
	}

	private static int[] read(TileInfo src, int x, int y) {
		int[] v = new int[src.getChannelCount()];
		src.getPixel(x, y, v);
		return v;
	}

	private boolean same(int[] a, int[] b) {
		return op.cellDifference(a, b) == 0;
	}

	private void corner(boolean edge, int[] a, int[] b, int[] v) {
		if (edge) {
			ScaleUpBy2Op.averageSamples(a, b, v);
		} else {
			System.arraycopy(center, 0, v, 0, v.length);
		}
	}

	/**
	 * Top left pixel.
	 */
	void getValue0(int[] v) {
		corner(same(top, left) && !same(top, right) && !same(left, bottom), top, left, v);
	}

	/**
	 * Top right pixel.
	 */
	void getValue1(int[] v) {
		corner(same(top, right) && !same(top, left) && !same(right, bottom), top, right, v);
	}

	/**
	 * Bottom left pixel.
	 */
	void getValue2(int[] v) {
		corner(same(left, bottom) && !same(top, left) && !same(bottom, right), left, bottom, v);
	}

	/**
	 * Bottom right pixel.
	 */
	void getValue3(int[] v) {
		corner(same(bottom, right) && !same(left, bottom) && !same(top, right), bottom, right, v);
	}
}
