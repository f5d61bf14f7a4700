/*
 * Casts the option to LowPassOption, so another type throws ClassCastException, and wraps the
 * image in the op package's LowPassOp given the option's alpha.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LowPassOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.LowPassOption;

public class LowPassUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		LowPassOption lOption = (LowPassOption) option;
		return new LowPassOp(image, lOption.alpha);
	}
}
