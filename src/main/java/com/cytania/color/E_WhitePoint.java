/*
 * Each constant builds its WhitePoint once, and getWhitePoint always returns that same instance.
 */
package com.cytania.color;

/**
 * CIE standard illuminants, XYZ with Y = 1.
 */
public enum E_WhitePoint {
	D50(0.96422, 1, 0.82521),
	D65(0.95047, 1, 1.08883);

	private final WhitePoint whitePoint;

	E_WhitePoint(double x, double y, double z) {
		whitePoint = new WhitePoint(x, y, z);
	}

	public WhitePoint getWhitePoint() {
		return whitePoint;
	}
}
