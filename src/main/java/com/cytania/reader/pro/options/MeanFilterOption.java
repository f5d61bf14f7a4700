/*
 * Holds a filter radius, stored without checks, and returns a new MeanFilterUnit from each
 * createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MeanFilterUnit;

public class MeanFilterOption extends IProcOption {
	public final int radius;
    public MeanFilterOption(int radius) {
    	this.radius = radius;
    }

	@Override
	public IProcUnit createUnit() {
		return new MeanFilterUnit();
	}

}
