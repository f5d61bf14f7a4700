package com.cytania.color;

/**
 * A white point as CIE XYZ tristimulus values of any scale.
 */
public class WhitePoint {
	public final double wx, wy, wz;

	public WhitePoint(double wx, double wy, double wz) {
		this.wx = wx;
		this.wy = wy;
		this.wz = wz;
	}

	/**
	 * @return {wx, wy, wz}
	 */
	public double[] getValues() {
		return new double[]{wx, wy, wz};
	}
}
