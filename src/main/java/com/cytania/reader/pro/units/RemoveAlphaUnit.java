/*
 * Wraps the image in a RemoveAlphaOp; the option is neither cast nor read, so any option type is
 * accepted.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RemoveAlphaOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RemoveAlphaOption;

public class RemoveAlphaUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		return new RemoveAlphaOp(image);
	}
}
