/*
 * Holds four float arrays, the start and end of a source range and of a destination range, and
 * returns a new InterpolatePixelValuesUnit from createUnit. The arrays are stored and returned by
 * the getters as the same references, so changing one after construction changes what the option
 * reports.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.InterpolatePixelValuesUnit;

public class InterpolatePixelValuesOption extends IProcOption {

	/**
	 * source values - start
	 */
	private float[] smin;

	/**
	 * source values - end
	 */
	private float[] smax;

	/**
	 * destination values - start
	 */
	private float[] dmin;

	/**
	 * destination values - end
	 */
	private float[] dmax;

	public InterpolatePixelValuesOption(float[] smin, float[] smax, float[] dmin, float[] dmax) {
		this.smin = smin;
		this.smax = smax;
		this.dmin = dmin;
		this.dmax = dmax;
	}

	@Override
	public IProcUnit createUnit() {
		// The unit is built without arguments, so the four ranges reach it only through the
		// getters.
		return new InterpolatePixelValuesUnit();
	}

	public float[] getSmin() {
		return smin;
	}

	public float[] getSmax() {
		return smax;
	}

	public float[] getDmin() {
		return dmin;
	}

	public float[] getDmax() {
		return dmax;
	}
}
