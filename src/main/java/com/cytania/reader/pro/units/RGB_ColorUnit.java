/*
 * Casts the option to RGB_ColorOption, so another type throws ClassCastException, and wraps the
 * image in an RGB_ColorOp given the option's src and dst, in that order.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RGB_ColorOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RGB_ColorOption;

public class RGB_ColorUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		RGB_ColorOption cOption = (RGB_ColorOption) option;
		return new RGB_ColorOp(image, cOption.src, cOption.dst);
	}
}
