package com.cytania.reader.pro.image;

/**
 * Maps each sample s to minuend minus s; with minuend 255, 0 becomes 255.
 */
class SubtractMapper extends SampleMapper {

	int minuend;

	public SubtractMapper(int minuend) {
		this.minuend = minuend;
	}

	int apply(int s) {
		return minuend - s;
	}

	float apply(float s) {
		return minuend - s;
	}

	double apply(double s) {
		return minuend - s;
	}
}
