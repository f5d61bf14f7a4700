package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * keeps only the color channels of the source image, dropping alpha
 *
 */
public class RemoveAlphaOp extends SelectChannelsOp {

	public RemoveAlphaOp(TiledImage image) {
		// Channels are selected by the positions of the source color space's channels without
		// alpha.
		super(image, ColorInfo.getIndexes(image.getColorInfo().colorSpace, image.getColorInfo(), false));
	}

}
