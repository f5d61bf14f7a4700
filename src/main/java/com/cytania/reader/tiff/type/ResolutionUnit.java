/*
 * Wraps a ResolutionUnit code; only inch, value 2, has a shared instance.
 */
package com.cytania.reader.tiff.type;

/**
 * TIFF ResolutionUnit (tag 296): 2 = inch.
 */
public class ResolutionUnit extends TagValue {
	public static final ResolutionUnit INCHES = new ResolutionUnit(2);

	private ResolutionUnit(int value) {
		super(value);
	}
}
