/*
 * Takes no parameters and returns a new ScaleBy2Unit from each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ScaleBy2Unit;

public class ScaleBy2Option extends IProcOption {

	@Override
	public IProcUnit createUnit() {
		return new ScaleBy2Unit();
	}
}
