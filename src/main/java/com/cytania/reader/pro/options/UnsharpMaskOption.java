/*
 * Pairs a Matrix with a float amount, both stored as given, and returns a new UnsharpMaskUnit from
 * each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.UnsharpMaskUnit;

public class UnsharpMaskOption extends IProcOption {
	public final Matrix matrix;
	public final float amount;
    public UnsharpMaskOption(Matrix matrix, float amount) {
    	this.matrix = matrix;
    	this.amount = amount;
    }
	@Override
	public IProcUnit createUnit() {
		return new UnsharpMaskUnit();
	}
}
