/*
 * Takes no parameters and returns a new MemoryCacheUnit from each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MemoryCacheUnit;

public class MemoryCacheOption extends IProcOption {

	@Override
	public IProcUnit createUnit() {
		return new MemoryCacheUnit();
	}
}
