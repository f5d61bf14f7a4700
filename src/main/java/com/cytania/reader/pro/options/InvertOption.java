/*
 * Takes no parameters and returns a new InvertUnit from each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.InvertUnit;

public class InvertOption extends IProcOption {

	@Override
	public IProcUnit createUnit() {
		return new InvertUnit();
	}
}
