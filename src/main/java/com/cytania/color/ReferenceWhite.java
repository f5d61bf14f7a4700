/*
 * Holds reference white tristimulus values, either normalized from a WhitePoint so that Yn is 1 or
 * taken as given. It formats them with labels for printing.
 */
package com.cytania.color;

import java.text.NumberFormat;

public class ReferenceWhite {
	public final double Xn, Yn, Zn;

	private static final String[] labels = {
			decode(""),
			decode(""),
			decode(""),
			decode("")};

	/**
	 * Shared by toString. It uses the default locale and at most 4 fraction digits, so 0.964212
	 * prints as 0.9642 in a locale that uses a dot.
	 */
	static NumberFormat format = createFormat();

	// each char is XOR-ed with a key that repeats every five chars
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static NumberFormat createFormat() {
		NumberFormat retval = NumberFormat.getNumberInstance();
		retval.setMaximumFractionDigits(4);
		return retval;
	}

	/**
	 * Divides by wy so that Yn is 1. For example, wx 0.48 and wy 0.5 give Xn 0.96. A zero wy
	 * yields infinite or NaN values rather than an exception.
	 */
	public ReferenceWhite(WhitePoint wp) {
		Yn = 1.0;
		Xn = wp.wx / wp.wy;
		Zn = wp.wz / wp.wy;
	}

	public ReferenceWhite(float[] wp) {
		this(wp[0], wp[1], wp[2]);
	}

	public ReferenceWhite(double x, double y, double z) {
		Xn = x;
		Yn = y;
		Zn = z;
	}

	/**
	 * Uses the caller's format instead of the shared one and writes to standard output.
	 */
	public void print(NumberFormat format) {
		System.out.print(labels[3]);
		System.out.print(format.format(Xn));
		System.out.print(" ");
		System.out.print(format.format(Yn));
		System.out.print(" ");
		System.out.println(format.format(Zn));
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(labels[0]);
		sb.append(format.format(Xn));
		sb.append(labels[2]);
		sb.append(format.format(Yn));
		sb.append(labels[1]);
		sb.append(format.format(Zn));
		sb.append("");
		return sb.toString();
	}
}
