/*
 * Dithers in the Floyd-Steinberg style, one row at a time: each value is thresholded, and its
 * error is spread to the next pixel and to three cells of the next row.
 */
package com.cytania.reader.pro.color;

class ErrorDiffusionDitherer {

	int[] nextErrors;
	int[] currentErrors;

	int carryError = 0;
	int errorLeftBelow = 0;
	int errorBelow = 0;
	int quantError = 0;

	int threshold;
	int highValue;
	
	public ErrorDiffusionDitherer(int size, int highValue, int threshold) {
		this.highValue=highValue;
		this.threshold=threshold;
		nextErrors = new int[size];
		currentErrors = new int[size];
	}

	/**
	 * i must stay within 1..size-2, because i-1 and i+1 are written. Example with threshold 127
	 * and high value 255: a value of 200 gives 255 and an error of -55, which shifts to -4. That
	 * makes the carry -28, left-below -12, below -20 and right-below -4.
	 */
	int diffuse(int value, int i) {
		value += currentErrors[i] + carryError;
		int ret = value>threshold?highValue:0;
		quantError = (value - ret) >> 4;
		int tmp = quantError + quantError;
		errorLeftBelow = quantError + tmp;
		errorBelow = errorLeftBelow + tmp;
		carryError = errorBelow + tmp;
		nextErrors[i - 1] += errorLeftBelow;
		nextErrors[i] += errorBelow;
		nextErrors[i + 1] += quantError;
		return ret;
	}
	
	/**
	 * Call between rows, so that the next-row errors become current and the carry does not reach
	 * the new row.
	 */
	void reset() {
		quantError = 0;
		errorBelow = 0;
		errorLeftBelow = 0;
		carryError = 0;
		
		for (int i = 0; i < nextErrors.length; i++) {
			currentErrors[i] = nextErrors[i];
			nextErrors[i] = 0;
		}
	}
}
