package com.cytania.reader.pdf;

import com.cytania.color.DeviceRGB;
import com.cytania.color.IColorSpace;

import java.awt.Color;

/**
 * The device colour spaces, and the colour space a PDF object names.
 */
class ColorSpaces {

	private static final IColorSpace GRAY = new DeviceGray();
	private static final IColorSpace RGB = new DeviceRGB();
	private static final IColorSpace CMYK = new DeviceCMYK();

	/**
	 * Names of the gray, RGB and CMYK device spaces: hidden names (empty in this tree).
	 */
	private static final String[] deviceNames = { "", "", "" };

	/**
	 * The initial colour space of a graphics state (gray).
	 */
	static IColorSpace getDefault() {
		return GRAY;
	}

	static IColorSpace getDeviceGray() {
		return GRAY;
	}

	static IColorSpace getDeviceRGB() {
		return RGB;
	}

	static IColorSpace getDeviceCMYK() {
		return CMYK;
	}

	/**
	 * The device space that name names, else the default.
	 */
	static IColorSpace get(PdfObject name) {
		String s = String.valueOf(name);
		IColorSpace[] spaces = { GRAY, RGB, CMYK };
		for (int i = 0; i < spaces.length; i++) {
			if (deviceNames[i].equals(s)) {
				return spaces[i];
			}
		}
		return getDefault();
	}

	private static float clamp(float v) {
		return Math.max(0, Math.min(1, v));
	}

	/**
	 * One component, 0 black to 1 white.
	 */
	static class DeviceGray extends IColorSpace {
		private static final long serialVersionUID = 1L;

		DeviceGray() {
			super(TYPE_GRAY, 1);
		}

		@Override
		public Color getColor(float[] f) {
			float g = clamp(f[0]);
			return new Color(g, g, g);
		}

		@Override
		public float[] toRGB(float[] f) {
			return new float[] { f[0], f[0], f[0] };
		}

		@Override
		public int getComponentCount() {
			return 1;
		}
	}

	/**
	 * Cyan, magenta, yellow and black, each 0 to 1, turned into RGB without a profile.
	 */
	static class DeviceCMYK extends IColorSpace {
		private static final long serialVersionUID = 1L;

		DeviceCMYK() {
			super(TYPE_CMYK, 4);
		}

		@Override
		public Color getColor(float[] f) {
			float[] rgb = toRGB(f);
			return new Color(clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
		}

		@Override
		public float[] toRGB(float[] f) {
			float k = 1 - f[3];
			return new float[] { (1 - f[0]) * k, (1 - f[1]) * k, (1 - f[2]) * k };
		}

		@Override
		public int getComponentCount() {
			return 4;
		}
	}
}
