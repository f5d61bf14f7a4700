/*
 * Color processor whose every pixel processor is an IccConvertPixelProcessor holding this instance
 * as owner; the tile infos are not passed on.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class IccConvertProcessor extends ColorProcessor {

	public IccConvertProcessor(ColorInfo info, boolean progressive) {
		super(info);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo in, TileInfo out) {
		return new IccConvertPixelProcessor(this);
	}


}
