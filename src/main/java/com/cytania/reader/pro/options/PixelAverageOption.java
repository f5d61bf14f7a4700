/*
 * Pairs a float alpha with a second TiledImage and returns a new PixelAverageUnit from each
 * createUnit call. Neither value is checked, so a null image or any alpha is accepted.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.PixelAverageUnit;

public class PixelAverageOption extends IProcOption {

	public final float alpha;
	public final TiledImage timage;
    public PixelAverageOption(float alpha, TiledImage timage) {
    	this.alpha = alpha;
    	this.timage = timage;
    }

	@Override
	public IProcUnit createUnit() {
		return new PixelAverageUnit();
	}
}
