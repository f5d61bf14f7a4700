/*
 * Wraps the image in an ImageArithmOp together with the option's type and a second image, fetched
 * through second.getImage().
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ImageArithmOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ImageArithmOption;

public class ImageArithmUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		ImageArithmOption aOption = (ImageArithmOption) option;
		// The second image is fetched once, here, so a later change to what second returns does
		// not reach this op.
		return new ImageArithmOp(image, aOption.second.getImage(), aOption.type);
	}
}
