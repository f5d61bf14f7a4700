/*
 * Casts the option to PixelAverageOption and wraps the image in a SimpleAlphaCompositeOp, passing
 * the option's timage and alpha fields with it; another option type throws ClassCastException.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SimpleAlphaCompositeOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.PixelAverageOption;

public class PixelAverageUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		PixelAverageOption aOption = (PixelAverageOption) option;
		return new SimpleAlphaCompositeOp(image, aOption.timage, aOption.alpha);
	}
}
