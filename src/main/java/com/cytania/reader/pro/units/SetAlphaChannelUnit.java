/*
 * Casts the option to SetAlphaChannelOption, so another type throws ClassCastException, and passes
 * the whole option with the image to a SetAlphaChannelOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SetAlphaChannelOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.SetAlphaChannelOption;

public class SetAlphaChannelUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		return new SetAlphaChannelOp(image, (SetAlphaChannelOption) option);
	}
}
