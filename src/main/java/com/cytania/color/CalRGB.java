package com.cytania.color;

import java.awt.Color;

/**
 * Calibrated RGB: sRGB primaries and transfer curve relative to the given white point. With
 * normalization on, the components run 0..255 instead of 0..1.
 */
public class CalRGB extends IColorSpace {

	private static final long serialVersionUID = 1L;

	private final RGBColor rgb;
	private final ChromaticAdaptation toD50;
	private boolean makeNormalization;

	public CalRGB(WhitePoint whitePoint) {
		super(TYPE_RGB, 3);
		rgb = new RGBColor(RGB_ColorSpace.RGB_CS_Type.S_RGB.primaries, whitePoint, 0, 8);
		toD50 = new ChromaticAdaptation(ChromaticAdaptation.CA_Type.BRADFORD, rgb.refWhite,
				new ReferenceWhite(E_WhitePoint.D50.getWhitePoint()));
	}

	public void setMakeNormalization(boolean makeNormalization) {
		this.makeNormalization = makeNormalization;
	}

	/**
	 * @return XYZ relative to D50, as java.awt.color expects
	 */
	@Override
	public float[] toCIEXYZ(float[] f) {
		float k = makeNormalization ? 1 / 255f : 1;
		float[] xyz = new float[3];
		rgb.toXYZ.transform(rgb.decode(f[0] * k), rgb.decode(f[1] * k), rgb.decode(f[2] * k), xyz);
		toD50.convert(xyz[0], xyz[1], xyz[2], xyz);
		return xyz;
	}

	@Override
	public float[] toRGB(float[] f) {
		return rgbSpace.fromCIEXYZ(toCIEXYZ(f));
	}

	@Override
	public Color getColor(float[] f) {
		return new Color(rgbSpace, toRGB(f), 1);
	}

	@Override
	public int getComponentCount() {
		return 3;
	}
}
