/*
 * Holds a filter radius, stored without checks, and returns a new MedianFilterUnit from each
 * createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MedianFilterUnit;

public class MedianFilterOption extends IProcOption {
	public final int radius;
    public MedianFilterOption(int radius) {
    	this.radius = radius;
    }

	@Override
	public IProcUnit createUnit() {
		return new MedianFilterUnit();
	}

}
