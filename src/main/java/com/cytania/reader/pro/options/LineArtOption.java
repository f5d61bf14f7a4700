/*
 * Carries a Matrix, stored by reference as given, and returns a new LineArtUnit from each
 * createUnit call without passing the matrix to it.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.LineArtUnit;

public class LineArtOption extends IProcOption {
	
	public final Matrix matrix;

	public LineArtOption(Matrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public IProcUnit createUnit() {
		return new LineArtUnit();
	}
}
