/*
 * Holds an int base, accepted without range checks, and returns a new LogImageUnit from each
 * createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.LogImageUnit;

public class LogImageOption extends IProcOption {
	public final int base;
	public LogImageOption(int base) {
		this.base = base;
	}
	@Override
	public IProcUnit createUnit() {
		return new LogImageUnit();
	}

}
