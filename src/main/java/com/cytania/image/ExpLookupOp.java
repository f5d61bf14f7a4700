package com.cytania.image;

class ExpLookupOp extends SimpleLookupOp {
	
	@Override
	protected float[] create(int band, int numPoints) {
		int nm1 = numPoints - 1;
		// scales the curve so that its output ends at numPoints - 1
		float factor = (float) (nm1 / Math.log1p(nm1));
		float[] res = new float[numPoints];
		for (int i = 0; i < numPoints; i++) {
			float f = (float) Math.expm1(i / factor);
			// Absorbs rounding, since at i = nm1 the curve is nm1 only in exact arithmetic.
			if (f > nm1) {
				f = nm1;
			}
			res[i] = f;
		}
		return res;
	}

}
