/*
 * Takes no parameters and returns a new RemoveAlphaUnit from each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.RemoveAlphaUnit;

public class RemoveAlphaOption extends IProcOption {

	@Override
	public IProcUnit createUnit() {
		return new RemoveAlphaUnit();
	}
}
