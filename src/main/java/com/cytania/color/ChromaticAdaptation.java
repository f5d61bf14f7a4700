package com.cytania.color;

/**
 * Maps XYZ seen under one reference white to the corresponding XYZ under another: the cone
 * responses of the type's matrix are scaled by the ratio of the two whites.
 */
public class ChromaticAdaptation {

	public enum CA_Type {
		BRADFORD(new ColorMatrix(0.8951, -0.7502, 0.0389, 0.2664, 1.7135, -0.0685, -0.1614, 0.0367, 1.0296)),
		VON_KRIES(new ColorMatrix(0.40024, -0.2263, 0, 0.7076, 1.16532, 0, -0.08081, 0.0457, 0.91822)),
		XYZ_SCALING(new ColorMatrix(1, 0, 0, 0, 1, 0, 0, 0, 1));

		final ColorMatrix coneResponse;

		CA_Type(ColorMatrix coneResponse) {
			this.coneResponse = coneResponse;
		}
	}

	final ColorMatrix matrix;

	public ChromaticAdaptation(CA_Type type, ReferenceWhite src, ReferenceWhite dst) {
		ColorMatrix m = type.coneResponse;
		float[] s = new float[3];
		float[] d = new float[3];
		m.transform(src.Xn, src.Yn, src.Zn, s);
		m.transform(dst.Xn, dst.Yn, dst.Zn, d);
		ColorMatrix scale = new ColorMatrix(d[0] / s[0], 0, 0, 0, d[1] / s[1], 0, 0, 0, d[2] / s[2]);
		matrix = m.inverse().multiply(scale).multiply(m);
	}

	/**
	 * Writes the adapted XYZ into out; out may be the array the inputs came from.
	 */
	public void convert(float X, float Y, float Z, float[] out) {
		matrix.transform(X, Y, Z, out);
	}
}
