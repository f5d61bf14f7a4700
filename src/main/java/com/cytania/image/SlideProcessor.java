/*
 * Serves as the base of a sliding-window filter. For each band it keeps the last diameter rows in
 * a rotating buffer and, for every output pixel, a 257-bin histogram of the diameter-by-diameter
 * window. The histogram is updated column by column, and the subclass's getValue turns it into the
 * output sample. Samples must be 0 to 255 and are counted in bin sample+1, while positions outside
 * the image count in bin 0. Construct, then call filter.
 */
package com.cytania.image;

import java.awt.image.WritableRaster;
import java.util.Arrays;

public abstract class SlideProcessor {

	protected WritableRaster src;
	protected int middle;
	protected int radius;
	protected int diameter;

	protected abstract int getValue(int[] buf);

	protected WritableRaster filter(WritableRaster dest) {
		int bands = src.getNumBands();
		if (dest == null) {
			dest = src.createCompatibleWritableRaster();
		}
		for (int band = 0; band < bands; band++) {
			processBand(src, dest, band);
		}
		return dest;
	}

	private void processBand(WritableRaster src, WritableRaster dest, int band) {
		int srcHeight = src.getHeight();
		int width = src.getWidth();
		int[] tmp = new int[width];

		int[][] block1 = new int[diameter][width];
		// rows outside the image hold -1, so that they count in bin 0 as the columns outside do
		for (int[] row : block1) Arrays.fill(row, -1);
		// Reused across rows: every row ends with its newest radius columns zeroed, which matches
		// the fresh histogram's bin 0 start of radius times diameter.
		int[][] block2 = new int[diameter][diameter];

		for (int y = 0; y < radius; y++) {
			rotateRows(block1);
			src.getSamples(0, y, width, 1, band, block1[diameter - 1]);
		}
		for (int y = radius; y < srcHeight + radius; y++) {
			rotateRows(block1);
			if (y < srcHeight) {
				src.getSamples(0, y, width, 1, band, block1[diameter - 1]);
			} else {
				Arrays.fill(block1[diameter - 1], -1);
			}
			// histogram of the window, samples are counted shifted by one
			int[] rowBuffer = new int[257];
			// the window starts on radius columns left of the image, all in bin 0
			rowBuffer[0] = radius * diameter;
			for (int x = 0; x < radius; x++) {
				rotateRows(block2);
				int[] column = block2[diameter - 1];
				for (int k = 0; k < diameter; k++) {
					column[k] = block1[k][x] + 1;
				}
				for (int d : column) {
					rowBuffer[d]++;
				}
			}
			for (int x = radius; x < width + radius; x++) {
				rotateRows(block2);
				int[] column = block2[diameter - 1];
				// remove the column leaving the window
				for (int d : column) {
					rowBuffer[d]--;
				}
				if (x < width) {
					for (int k = 0; k < diameter; k++) {
						column[k] = block1[k][x] + 1;
					}
					for (int d : column) {
						rowBuffer[d]++;
					}
				} else {
					for (int k = 0; k < diameter; k++) {
						column[k] = 0;
					}
					rowBuffer[0] += diameter;
				}
				tmp[x - radius] = getValue(rowBuffer);
			}
			dest.setSamples(0, y - radius, width, 1, band, tmp);
		}
	}

	public SlideProcessor(WritableRaster src, int radius, float percent) {
		this.radius = radius;
		this.diameter = radius + radius;
		// Rank within the window: radius 2 gives diameter 4 and 16 samples, so percent 0.5 makes
		// middle 8.
		this.middle = Math.round(diameter * diameter * percent);
		this.src = src;
	}

	/**
	 * Moves the oldest row array to the end without copying samples, so the caller then overwrites
	 * it.
	 */
	protected void rotateRows(int[][] block) {
		int length = block.length;
		int[] first = block[0];
		for (int i = 1; i < length; i++) {
			block[i - 1] = block[i];
		}
		block[length - 1] = first;
	}
}
