package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * keeps only the color channels of the source image, dropping alpha
 *
 */
public class RemoveAlphaOp extends SelectChannelsOp {

	public RemoveAlphaOp(TiledImage image) {
		// Channels are selected by the names the source color space supplies with the flag set to
		// false.
		super(image, ColorInfo.getColorNames(image.getColorInfo().colorSpace, false));
	}

}
