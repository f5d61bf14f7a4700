package com.cytania.image;

class LogLookupOp extends SimpleLookupOp {
	
	@Override
	protected float[] create(int band, int numPoints) {
		int nm1 = numPoints - 1;
		// scales the curve so that its output ends at numPoints - 1
		float factor = (float) (nm1 / Math.log1p(nm1));
		float[] res = new float[numPoints];
		for (int i = 0; i < numPoints; i++) {
			// For 256 points the factor is about 46, so input 1 maps to about 31.9.
			res[i] = (float)(factor * Math.log1p(i));
		}
		return res;
	}
}
