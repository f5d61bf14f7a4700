/*
 * Casts the option to IGaussianFilterOption, so another type throws ClassCastException, and wraps
 * the image in an IGaussianFilterOp given the option's size field.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.jb.IGaussianFilterOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.IGaussianFilterOption;

public class IGaussianFilterUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		IGaussianFilterOption gOption = (IGaussianFilterOption) option;
		return new IGaussianFilterOp(image, gOption.size);
	}
}
