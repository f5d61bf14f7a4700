package com.cytania.reader.tools;

/**
 * Converts a packed YCbCr pixel (Y in bits 16-23, Cb in 8-15, Cr in 0-7, chroma centred on 128)
 * to RGB and keeps the result of the last pixel.
 */
public class YCC_Color {

	/**
	 * Luma coefficients of a YCbCr encoding.
	 */
	public static class YCC_Constants {
		private static final YCC_Constants BT601 = new YCC_Constants(0.299f, 0.114f);

		final float kr, kb;

		private YCC_Constants(float kr, float kb) {
			this.kr = kr;
			this.kb = kb;
		}

		/**
		 * @return the ITU-R BT.601 constants (JPEG, TIFF)
		 */
		public static YCC_Constants getYCC_Constants() {
			return BT601;
		}

		/**
		 * @return a new converter using these constants
		 */
		public YCC_Color getColor() {
			return new YCC_Color(this);
		}
	}

	int cachedPixel;
	int red, green, blue;
	int alpha = 255;

	private final float crToRed, cbToGreen, crToGreen, cbToBlue;

	YCC_Color(YCC_Constants c) {
		float kg = 1 - c.kr - c.kb;
		crToRed = 2 - 2 * c.kr;
		cbToBlue = 2 - 2 * c.kb;
		cbToGreen = c.kb * cbToBlue / kg;
		crToGreen = c.kr * crToRed / kg;
		setRGB(0);
	}

	/**
	 * Converts pixel and caches it with its RGB values.
	 */
	void setRGB(int pixel) {
		int y = (pixel >> 16) & 0xff;
		int cb = ((pixel >> 8) & 0xff) - 128;
		int cr = (pixel & 0xff) - 128;
		red = clamp(y + crToRed * cr);
		green = clamp(y - cbToGreen * cb - crToGreen * cr);
		blue = clamp(y + cbToBlue * cb);
		cachedPixel = pixel;
	}

	private static int clamp(float v) {
		return Math.max(0, Math.min(255, Math.round(v)));
	}
}
