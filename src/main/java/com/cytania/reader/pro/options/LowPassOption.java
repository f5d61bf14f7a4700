/*
 * Holds a smoothing factor alpha, either given directly or derived from a cutoff frequency and
 * sample period, and returns a new LowPassUnit from createUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.LowPassUnit;

public class LowPassOption extends IProcOption {

	public final double alpha;

	public LowPassOption(double cutOffFrequency, double samplePeriod) {
		// For example, a cutoff of 3 and a period of 1 give 3 / (3 + 1) = 0.75; if both are 0, the
		// result is NaN.
		alpha = cutOffFrequency / (cutOffFrequency + samplePeriod);
	}

	public LowPassOption(double alpha) {
		this.alpha = alpha;
	}

	@Override
	public IProcUnit createUnit() {
		return new LowPassUnit();
	}
}
