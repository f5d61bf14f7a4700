/*
 * Carries Floyd-Steinberg error along a row and down to the next one: diffuse thresholds one pixel
 * and spreads its error, and reset must be called after each row to move the gathered error down.
 */
package com.cytania.reader.pro.color;

/**
 * State object for Floyd-Steinberg dithering (error diffusion) algorithm.
 */
class ErrorDiffusionState {

	int errorRight = 0;
	int errorBelowLeft = 0;
	int errorBelow = 0;
	int lastError = 0;

	int[] currentRow;
	int[] nextRow;
	int maxValue;
	int threshold;

	public ErrorDiffusionState(int tileWidth, int maxValue, int threshold) {
		super();
		this.maxValue = maxValue;
		this.threshold = threshold;
		nextRow = new int[tileWidth];
		currentRow = new int[tileWidth];
	}

	int diffuse(int value, int x) {
		// Example: threshold 127, max 255, value 100 and no carried error gives 0 and lastError 6,
		// then 42 to the right and 18, 30 and 6 on the next row.
		int pixelValue = value + currentRow[x] + errorRight;
		int result = (pixelValue > threshold) ? maxValue : 0;

		lastError = (pixelValue - result) >> 4; // dividing by 16

		int lastErrorX2 = lastError << 1;
		int lastErrorX3 = lastError + lastErrorX2;
		int lastErrorX4 = lastErrorX3 + lastError;
		int lastErrorX5 = lastErrorX4 + lastError;
		int lastErrorX6 = lastErrorX5 + lastError;
		int lastErrorX7 = lastErrorX6 + lastError;

		errorRight = lastErrorX7; // 7/16;
		errorBelowLeft = lastErrorX3; // 3/16;
		errorBelow = lastErrorX5; // 5/16;
		// The 3/16 share is dropped at the first column and the 1/16 share at the last.
		if (x > 0) nextRow[x - 1] += lastErrorX3; // 3/16;
		nextRow[x] += lastErrorX5;
		if (x + 1 < nextRow.length) nextRow[x + 1] += lastError;

		return result;
	}

	/**
	 * Resets dithering state for next row of pixels.
	 */
	void reset() {
		errorRight = 0;
		errorBelow = 0;
		errorBelowLeft = 0;
		lastError = 0;
		for (int i = 0; i < nextRow.length; i++) {
			currentRow[i] = nextRow[i];
			nextRow[i] = 0;
		}

	}
}
