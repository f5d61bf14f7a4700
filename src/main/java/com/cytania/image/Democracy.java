/*
 * Slide processor that picks the most frequent value from a histogram.
 */
package com.cytania.image;

import java.awt.image.WritableRaster;

public class Democracy extends SlideProcessor
{

	public Democracy(WritableRaster dstRaster, int size, float N) {
		super(dstRaster, size, N);
	}

	@Override
	protected int getValue(int data[]) {
		int maxCount = 0;
		int modeIndex = 0;
		for(int i=1; i<data.length; i++) {
			int d = data[i];
			if(d>maxCount) {
				maxCount = d;
				modeIndex = i;
			}
		}

		// Bin 0 is never considered, ties keep the lowest index, and the result is shifted down by
		// one; {5,2,7,7} gives 1, and all zeros give -1.
		return modeIndex - 1;
	}
}
