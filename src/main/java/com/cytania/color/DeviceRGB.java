/*
 * Passes the components through unchanged. Only getColor clamps them to 0..1, while toRGB returns
 * an unclamped copy.
 */
package com.cytania.color;

import java.awt.Color;

/**
 * Device RGB: three components 0..1 that are the RGB values themselves.
 */
public class DeviceRGB extends IColorSpace {

	private static final long serialVersionUID = 1L;

	public DeviceRGB() {
		super(TYPE_RGB, 3);
	}

	@Override
	public Color getColor(float[] f) {
		return new Color(clamp(f[0]), clamp(f[1]), clamp(f[2]));
	}

	@Override
	public float[] toRGB(float[] f) {
		return new float[]{f[0], f[1], f[2]};
	}

	@Override
	public int getComponentCount() {
		return 3;
	}

	/**
	 * Color's float constructor rejects values outside 0..1, so getColor clamps each channel
	 * first.
	 */
	private static float clamp(float v) {
		return Math.max(0, Math.min(1, v));
	}
}
