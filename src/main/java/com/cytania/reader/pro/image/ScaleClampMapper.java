package com.cytania.reader.pro.image;

/**
 * Multiplies each sample by scale and caps it at limit; there is no lower bound.
 */
class ScaleClampMapper extends SampleMapper {
	float scale;
	int limit;

	public ScaleClampMapper(float scale, int limit) {
		this.scale = scale;
		this.limit = limit;
	}

	int apply(int s) {
		// The cast truncates toward zero. Example: s = 3 with scale 1.5 gives 4.5, stored as 4.
		return (int) Math.min(s * scale, limit);
	}

	float apply(float s) {
		return Math.min(s * scale, limit);
	}

	double apply(double s) {
		return Math.min(s * scale, limit);
	}

}
