/*
 * Convolves the image with the option's kernel m by wrapping it in a ConvolveOp; the option must
 * be a ConvolveOption.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ConvolveOp;
import com.cytania.reader.pro.options.ConvolveOption;
import com.cytania.reader.pro.options.IProcOption;

public class ConvolveUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		ConvolveOption coOption = (ConvolveOption) option;
		return new ConvolveOp(image, coOption.m);
	}
}
