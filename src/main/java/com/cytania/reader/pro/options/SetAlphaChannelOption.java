/*
 * Pairs a TiledImage with an int channel index, both stored without checks. Each createUnit call
 * returns a new SetAlphaChannelUnit, which receives neither value from here.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.SetAlphaChannelUnit;

public class SetAlphaChannelOption extends IProcOption {

	public final TiledImage alphaImage;
	public final int alphaIndex;
    public SetAlphaChannelOption(TiledImage alphaImage, int alphaIndex) {
    	this.alphaImage = alphaImage;
    	this.alphaIndex = alphaIndex;
    }

	@Override
	public IProcUnit createUnit() {
		return new SetAlphaChannelUnit();
	}
}
