/*
 * Holds a sample bit depth, bps, and a byte-order flag, and returns a new RescaleUnit from
 * createUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.RescaleUnit;

public class RescaleOption extends IProcOption {
	public final int[] bitsPerSample;
	public final int bps;
	public final boolean bigEndian;

	public RescaleOption(int[] bitsPerSample, boolean bigEndian) {
		this.bitsPerSample = bitsPerSample;
		// Only the first entry is read: an empty array throws ArrayIndexOutOfBoundsException, and
		// a null array throws NullPointerException.
		this.bps = bitsPerSample[0];
		this.bigEndian = bigEndian;
	}


	public RescaleOption(int bps, boolean bigEndian) {
		this.bps = bps;
		// With this constructor bitsPerSample stays null, so only bps carries the depth.
		this.bitsPerSample = null;
		this.bigEndian = bigEndian;
	}

	@Override
	public IProcUnit createUnit() {
		return new RescaleUnit();
	}
}
