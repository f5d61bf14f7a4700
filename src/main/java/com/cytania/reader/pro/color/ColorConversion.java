/*
 * Describes one step between two color spaces: each subclass reports its source and target spaces
 * and builds the ColorProcessor that performs the step.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * describes one conversion step
 */
abstract class ColorConversion {

	abstract ColorConstants.CS getSourceSpace();

	abstract ColorConstants.CS getTargetSpace();

	public ColorConversion() {
	}

	/**
	 * The options map carries optional flags for a step; a subclass may ignore it.
	 */
	abstract ColorProcessor createProcessor(ColorInfo ci,
			HashMap<Object, ?> options);
}
