/*
 * Maps PhotometricInterpretation codes to shared instances for 0, 1, 2, 5 and 6, so callers can
 * compare them with ==.
 */
package com.cytania.reader.tiff.type;

/**
 * TIFF PhotometricInterpretation (tag 262): the colour space of the samples.
 */
public class PhotometricInterpretation extends TagValue {
	public static final PhotometricInterpretation PI_WHITE_IS_ZERO = new PhotometricInterpretation(0);
	public static final PhotometricInterpretation PI_BLACK_IS_ZERO = new PhotometricInterpretation(1);
	public static final PhotometricInterpretation PI_RGB = new PhotometricInterpretation(2);
	public static final PhotometricInterpretation PI_CMYK = new PhotometricInterpretation(5);
	public static final PhotometricInterpretation PI_YCBCR = new PhotometricInterpretation(6);

	private PhotometricInterpretation(int value) {
		super(value);
	}

	/**
	 * Any other code, such as 3, returns a fresh object that matches none of the constants by ==.
	 */
	public static PhotometricInterpretation get(int value) {
		switch (value) {
		case 0:
			return PI_WHITE_IS_ZERO;
		case 1:
			return PI_BLACK_IS_ZERO;
		case 2:
			return PI_RGB;
		case 5:
			return PI_CMYK;
		case 6:
			return PI_YCBCR;
		default:
			return new PhotometricInterpretation(value);
		}
	}

	/**
	 * @return true if sample value 0 is white
	 */
	public static boolean whiteIsZero(PhotometricInterpretation pi) {
		// Identity test: true only for the shared constant that get(0) returns; a null argument
		// gives false.
		return pi == PI_WHITE_IS_ZERO;
	}
}
