/*
 * Adds a fixed offset to each sample, then clamps the result into the range from min to max.
 */
package com.cytania.reader.pro.image;

class ClampOffsetMapper extends SampleMapper {
	int offset;
	int max;
	int min;

	public ClampOffsetMapper(int offset, int max, int min) {
		this.offset = offset;
		this.max = max;
		this.min = min;
	}

	int apply(int s) {
		// min is applied last, so it wins when min exceeds max. Example: offset 10, max 255, min 0
		// maps 250 to 255.
		return Math.max(Math.min(s + offset, max), min);
	}

	float apply(float s) {
		return Math.max(Math.min(s + offset, max), min);
	}

	double apply(double s) {
		return Math.max(Math.min(s + offset, max), min);
	}

}
