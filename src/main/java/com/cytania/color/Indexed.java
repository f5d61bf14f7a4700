/*
 * Builds a color palette from a byte lookup table over a base color space and maps
 * single-component index values to colors. The constructor normalizes the table and fills palette
 * once. getColor reads palette, while toRGB slices the normalized table and passes the slice to
 * the base space.
 */
package com.cytania.color;

import java.awt.Color;

public class Indexed extends IColorSpace {

	private static final long serialVersionUID = 5954764319940781709L;
	IColorSpace baseSpace;
	int hival;
	byte[] lookup;
	float[] table;
	int baseComponents;
	Color[] palette;

	public Indexed(IColorSpace baseSpace, int hival, byte[] lookup) {
		super(5, 3);
		this.baseSpace = baseSpace;
		this.hival = hival;
		this.lookup = lookup;
		buildPalette(lookup);
	}

	private void buildPalette(byte[] lookup) {
		table = new float[lookup.length];
		for (int i = 0; i < lookup.length; i++) {
			table[i] = (lookup[i] & 0xFF) / 255f;
		}
		// The entry count is capped by both hival+1 and the table length. For hival 255 and 768
		// bytes this gives 256 entries of 3 components each.
		int numEntries = Math.min(lookup.length, hival + 1);
		baseComponents = lookup.length / numEntries;
		if (baseComponents == 0) {
			baseComponents = 1;
		}
		float[] f = new float[baseComponents];
		palette = new Color[numEntries];
		for (int i = 0; i < numEntries; i++) {
			int off = i * baseComponents;
			for (int k = 0; k < f.length; k++) {
				try {
					f[k] = table[off + k];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			palette[i] = baseSpace.getColor(f);
		}
	}

	@Override
	public Color getColor(float[] f) {
		if (palette == null) {
			return Color.blue;
		}
		int ind = (int) f[0];
		return palette[ind];
	}

	@Override
	public float[] toRGB(float[] f) {
		// Here f[0] is scaled by 255, so 0.5 selects entry 127 and, with 3 components, offset 381.
		// Components past the table end stay 0.
		int off = Math.max(0, (int) (f[0] * 255) * baseComponents);
		float[] res = new float[baseComponents];
		for (int i = 0; i < res.length; i++) {
			int ind = off + i;
			if (ind < lookup.length) {
				res[i] = table[ind];
			}
		}
		return baseSpace.toRGB(res);
	}

	@Override
	public int getComponentCount() {
		return 1;
	}
}
