/*
 * Convolves a single source image with a kernel matrix, one output tile at a time. The constructor
 * reserves insets of the kernel's size around each tile. It also precomputes, for each channel and
 * kernel point, a table of weighted values so that pixels are summed by table lookup rather than
 * by multiplication. createTile walks each output row: Helper.firstFill loads the whole kernel
 * window at the row start, and each moveRight shifts the window one column, reads the new column
 * and recomputes the normalised sums.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.java.geom.IntMatrix;
import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.SlidingView;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.Enumeration;

/**
 * Naive implementation of Convolution filter.
 */
public class ConvolveOp extends SingleSourceImageOp {

	/**
	 * Indexed by channel, kernel point, then sample value; an entry holds sample times weight, so
	 * weight 0.5 and sample 10 give 5.0.
	 */
	final float[][][] kernelValues;
	final Matrix kernel;
	final int[][] kernelIndexes;
	final double kernelSum;

	public ConvolveOp(TiledImage src, Matrix kernel) {
		super(src);
		// Grows each requested source area by the kernel size so that the window can read past the
		// tile edge.
		Insets insets = new Insets(kernel.sizeY, kernel.sizeX,
				kernel.sizeY, kernel.sizeX);
		addInsets(insets);
		this.kernelSum = kernel.sum();
		this.kernel = kernel;
		IntMatrix indexes = new IntMatrix(kernel.sizeX, kernel.sizeY);
		this.kernelIndexes = indexes.getIndexes();
		int kernelPoints = kernel.height * kernel.width;
		this.kernelValues = new float[colorInfo.samplesPerPixel]
				[kernelPoints]
				[];
		int[] maxValues = colorInfo.getMaxValues();
		for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
			// A fresh enumeration is taken for each channel, so the weights are read once per
			// channel in the kernel's own order.
			Enumeration values = kernel.values();
			for (int p = 0; p < kernelPoints; p++) {
				// One entry for each sample from 0 to the channel maximum: an 8-bit channel with
				// maximum 255 gets 256 entries.
				int n = maxValues[i] + 1;
				float[] f = new float[n];
				float kd = ((Number) values.nextElement()).floatValue();
				for (int k = 0; k < n; k++) {
					f[k] = k * kd;
				}
				kernelValues[i][p] = f;
			}
		}
	}

	@Override
	public TileInfo createTile(TileInfo[] srcTiles, int tx, int ty) {
		// the union keeps the source's insets, which the kernel window reads
		Insets insets = new Insets(0, 0, 0, 0);

		// final resulting tile
		TileInfo ret = createEmptyTile(tx, ty);

		// union of the required source tiles, extended by the insets
		TileInfo src = createUnionTile(srcTiles, tx, ty, insets);

		// dimensions of resulting TileInfo
		int w = ret.width;
		int h = ret.height;
		Helper helper = createHelper(src);
		int[] pixel = new int[colorInfo.samplesPerPixel];
		// Each row begins with a full window read at column 0, and later columns reuse that window
		// with one new column each.
		for (int y = 0; y < h; y++) {
			helper.firstFill(y, pixel);
			ret.setPixel(0, y, pixel);
			for (int x = 1; x < w; x++) {
				helper.moveRight(x, y, pixel);
				ret.setPixel(x, y, pixel);
			}
		}
		return ret;
	}

	protected Helper createHelper(TileInfo tile) {
		return new Helper(tile);
	}

	protected class Helper {

		protected Helper(TileInfo tile) {
			this.tile = tile;
			this.samples = new float[colorInfo.samplesPerPixel][kernel.height][kernel.width];
			//
			// matrices to keep source pixels
			//
			matrices = new Matrix[colorInfo.samplesPerPixel];
			for (int i = 0; i < matrices.length; i++) {
				matrices[i] = new IntMatrix(kernel.sizeX, kernel.sizeY);
			}

			sampleMatrix = matrices[0];

			pixels = new int[colorInfo.samplesPerPixel];
			sums = new float[colorInfo.samplesPerPixel];
			width = kernel.width;
			height = kernel.height;
		}

		final TileInfo tile;
		// source pixels per channel
		final Matrix[] matrices;
		// weighted samples of pixels covered by kernel
		// Indexes: channel, row, column
		final float[][][] samples;
		// samples of the pixel being read
		final int[] pixels;
		// sums per channel
		final float[] sums;
		final int width;
		final int height;

		protected void firstFill(int y, int[] pixel) {
			readPixels(y);
			refresh();
			computePixel(pixel);
		}

		protected void computePixel(int[] pixel) {
			for (int i = 0; i < sums.length; i++) {
				// Weighted sums are divided by the kernel sum and negative results are clamped to
				// 0. The int cast then truncates: a sum of 30.6 with a kernel sum of 3 gives 10.
				int s = (int) Math.max(0, sums[i] / kernelSum);
				pixel[i] = s;
			}
		}

		/**
		 * Loads the window whose top-left is column 0, row rowOffset of the union tile, into each
		 * channel's matrix.
		 */
		protected void readPixels(int rowOffset) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					tile.getPixel(x, rowOffset + y, pixels);
					for (int c = 0; c < colorInfo.samplesPerPixel; c++) {
						Matrix matrix = matrices[c];
						int sample = pixels[c];
						matrix.set(x, y, new Integer(sample));
					}
				}
			}
		}

		/**
		 * Recompute weighted samples and sums from the source pixel matrices.
		 */
		protected void refresh() {
			for (int y = 0; y < sums.length; y++) {
				sums[y] = 0f;
			}
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					for (int c = 0; c < colorInfo.samplesPerPixel; c++) {
						// pixel value
						int value = matrices[c].get(x, y).intValue();
						// use the kernel index of row, col to get the
						// precomputed value.
						int index = kernelIndexes[y][x];
						// The sample value is used directly as a table index, so it must lie
						// between 0 and the channel maximum.
						float f = kernelValues[c][index][value];
						samples[c][y][x] = f;
						sums[c] += f;
					}
				}
			}
			checksum = 0;
			checksum = matrices[0].checksum().intValue();
		}

		/**
		 * After the matrices rotate left, the last column (width - 1) is refilled from source
		 * column x + width - 1. refresh then recomputes every sum over the whole window, not just
		 * the changed column.
		 */
		protected void moveRight(int x, int y, int[] pixel) {
			for (int z = 0; z < matrices.length; z++) {
				matrices[z].rotateLeft();
			}
			int pos = width - 1;
			for (int r = 0; r < height; r++) {
				tile.getPixel(x + kernel.width - 1, y + r, pixels);
				for (int c = 0; c < colorInfo.samplesPerPixel; c++) {
					Matrix matrix = matrices[c];
					int sample = pixels[c];
					matrix.set(pos, r, new Integer(sample));
				}
			}
			refresh();
			computePixel(pixel);
		}
	}

	int[][] scratch = new int[5][5];
	int checksum;

	Matrix sampleMatrix;
}
