/*
 * Holds an x and y int position, stored as given, and returns a new MoveToUnit from each
 * createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MoveToUnit;

public class MoveToOption extends IProcOption {
	public final int x;
	public final int y;

	public MoveToOption(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	@Override
	public IProcUnit createUnit() {
		return new MoveToUnit();
	}
}
