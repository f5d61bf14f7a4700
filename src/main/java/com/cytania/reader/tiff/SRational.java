/*
 * Subclass of Rational whose equals accepts only another SRational with the same numerator and
 * denominator; result comes from the inherited constructor.
 */
package com.cytania.reader.tiff;

public class SRational extends Rational {

	public SRational(int num, int denom) {
		super(num, denom);
	}

	public boolean equals0(SRational other) {
		return other.denominator == denominator && other.numerator == numerator;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SRational)
				|| !equals0((SRational) obj))
			return false;
		else return true;
	}

	@Override
	public String toString() {
		return numerator + "/" + denominator;
	}
}
