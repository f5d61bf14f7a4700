/*
 * Wraps a ScaleOptions that each constructor fills through a matching setScale overload, plus a
 * quickScale flag that starts false. getScale(w, h) passes straight to the wrapped ScaleOptions,
 * and createUnit returns a new ScaleUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.ScaleOptions;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ScaleUnit;

public class ScaleOption extends IProcOption {
	
	ScaleOptions scaleOptions = new ScaleOptions();
	private boolean quickScale;


	public ScaleOption(IDimension scale) {
		scaleOptions.setScale(scale);
	}

	public ScaleOption(float scaleX, float scaleY) {
		scaleOptions.setScale(scaleX, scaleY);
	}

	public ScaleOption(float scale) {
		scaleOptions.setScale(scale);
	}

	/**
	 * Because an int argument exactly matches this overload, a call like new ScaleOption(2)
	 * selects it rather than the float constructor.
	 */
	public ScaleOption(int scale) {
		scaleOptions.setScale(scale);
	}

	public IDimension getScale(int w, int h) {
		return scaleOptions.getScale(w, h);
	}

	@Override
	public IProcUnit createUnit() {
		return new ScaleUnit();
	}

	public void setQuickScale(boolean quickScale) {
		this.quickScale = quickScale;
	}

	public boolean isQuickScale() {
		return quickScale;
	}
}
