package com.cytania.reader.pro.op;

import com.cytania.color.RGB_ColorSpace;

/**
 * Converts one RGB pixel between two RGB color spaces by way of XYZ, returning samples scaled to
 * the given bit depth.
 */
public class RGB_ColorConverter extends CachedColorConverter {
	final RGB_ColorSpace fromSpace;
	final RGB_ColorSpace toSpace;
	/**
	 * Scratch buffer reused by every convert call, so calls on one instance must not overlap.
	 */
	final float xyzBuffer[];

	final float lookupTable[];
	final float maxLevel;
	final int levelCount;

	public RGB_ColorConverter(int bitsPerSample, RGB_ColorSpace fromSpace, RGB_ColorSpace toSpace) {
		super(fromSpace.getSamplesPerPixel());
		this.xyzBuffer = new float[3];
		this.fromSpace = fromSpace;
		this.toSpace = toSpace;
		this.levelCount = 1 << bitsPerSample;

		this.maxLevel = levelCount - 1;

		this.lookupTable = new float[levelCount];
		for (int i = 0; i < lookupTable.length; i++) {
			lookupTable[i] = (i / maxLevel);
		}

	}

	@Override
	protected float[] convert(int[] samples) {
		float[] result = new float[3];
		fromSpace.rgb2xyz(samples[0], samples[1], samples[2], xyzBuffer);
		toSpace.xyz2rgb(xyzBuffer[0], xyzBuffer[1], xyzBuffer[2], result);
		for (int i = 0; i < result.length; i++) {
			// Negative results become 0 before scaling and truncation. With 8 bits maxLevel is
			// 255, so 0.5 gives 127. Values above 1 are not capped here.
			result[i] = (int) (Math.max(0, result[i]) * maxLevel);
		}
		return result;
	}
}
