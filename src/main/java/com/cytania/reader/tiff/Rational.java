/*
 * Immutable unsigned rational, with helpers that convert between Rational arrays and flat
 * numerator/denominator int arrays.
 */
package com.cytania.reader.tiff;

public class Rational 
{

	public final int numerator;
	public final int denominator;

	public final double result;

	public Rational(int num, int denom) {
		if (denom == 0) throw new IllegalArgumentException();
		this.numerator = num;
		this.denominator = denom;
		// Masking with 0xffffffffL reads both ints as unsigned 32-bit values, so -1/2 becomes
		// 4294967295 / 2 = 2147483647.5.
		this.result = (double) (num & 0xffffffffL) / (denom & 0xffffffffL);
	}

	final static int[] toIntArray(Rational r) {
		return new int[] { r.numerator, r.denominator };
	}

	final static Rational[] toRationals(int[] iArray) {
		// An odd-length array drops its last int: length 5 yields two Rationals from pairs (0,1)
		// and (2,3). A zero denominator in any pair throws.
		Rational[] result = new Rational[iArray.length / 2];
		for (int i = 0, j = 0; i < result.length; i++) {
			result[i] = new Rational(iArray[j++], iArray[j++]);
		}
		return result;
	}

	final static int[] toFlatIntArray(Rational[] array) {
		int[] result = new int[array.length * 2];
		for (int i = 0, j = 0; i < array.length; i++) {
			Rational r = array[i];
			result[j++] = r.numerator;
			result[j++] = r.denominator;
		}
		return result;
	}

	/**
	 * Compares the fields exactly, so 1/2 and 2/4 are not equal.
	 */
	public boolean equals0(Rational other) {
		return other.denominator == denominator && other.numerator == numerator;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Rational) || !equals0((Rational) obj))
			return false;
		else return true;
	}

	@Override
	public String toString() {
		return numerator + "/" + denominator;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
