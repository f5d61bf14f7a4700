/*
 * Looks up the shared 8-bit space of the same-named RGB_CS_Type.
 */
package com.cytania.color;

public enum E_RGBColor {
	S_RGB;

	public RGBColor getColor() {
		return RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.valueOf(name()));
	}
}
