/*
 * Pairs a source and a destination RGB_ColorSpace, kept as the given references, and returns a new
 * RGB_ColorUnit from each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.RGB_ColorUnit;

public class RGB_ColorOption extends IProcOption {
	public final RGB_ColorSpace src;
	public final RGB_ColorSpace dst;
	
	public RGB_ColorOption(RGB_ColorSpace src, RGB_ColorSpace dst) {
		this.src = src;
		this.dst = dst;
	}
	
	@Override
	public IProcUnit createUnit() {
		return new RGB_ColorUnit();
	}

}
