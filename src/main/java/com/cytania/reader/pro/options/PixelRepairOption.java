/*
 * Holds three ints, a threshold, a test radius and a repair radius, stored without checks. Each
 * createUnit call returns a new PixelRepairUnit, which receives none of them from here.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.PixelRepairUnit;

public class PixelRepairOption extends IProcOption {
	public final int threshold;
	public final int testRadius;
	public final int repairRadius;

	public PixelRepairOption(int threshold, int testRadius, int repairRadius) {
		this.threshold = threshold;
		this.testRadius = testRadius;
		this.repairRadius = repairRadius;
	}

	@Override
	public IProcUnit createUnit() {
		return new PixelRepairUnit();
	}
}
