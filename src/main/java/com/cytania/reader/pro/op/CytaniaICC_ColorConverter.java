package com.cytania.reader.pro.op;

import com.cytania.icc.ColorTransformer;

/**
 * ColorConverter built with ICC profile information
 */
public class CytaniaICC_ColorConverter extends CachedColorConverter {

	ColorTransformer srcCT;

	ColorTransformer dstCT;

	final float[] lookup;

	final float maxIndex;
	final int maxLevel;

	float[] pcs = new float[3];

	/**
	 * 
	 * @param bits
	 *          - number of bits per channel
	 * @param srcCT
	 *          - ColorTransformer for source ColorSpace
	 * @param dstCT
	 *          - ColorTransformer for destination ColorSpace
	 */
	public CytaniaICC_ColorConverter(int bits, ColorTransformer srcCT, ColorTransformer dstCT) {
		super(3);
		this.srcCT = srcCT;
		if(dstCT != null) {
			this.dstCT = dstCT;
		} else {
			this.dstCT = new DefaultColorTransformer();
		}

		maxLevel = 1 << bits;
		maxIndex = maxLevel - 1;
		lookup = new float[maxLevel];
		for (int i = 0; i < lookup.length; i++) {
			lookup[i] = (i / maxIndex);
		}
	}

	@Override
	protected float[] convert(int[] sample) {
		float[] result = new float[3];
		float p1 = lookup[sample[0]];
		float p2 = lookup[sample[1]];
		float p3 = lookup[sample[2]];

		float[] src = new float[3];
		src[0] = p1;
		src[1] = p2;
		src[2] = p3;
		srcCT.toPCS(src, pcs);
		dstCT.fromPCS(pcs, result);
		return result;
	}
}
