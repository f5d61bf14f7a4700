/*
 * Casts the option to LogImageOption, so another type throws ClassCastException, and wraps the
 * image in a LogImageOp given the option's base.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LogImageOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.LogImageOption;

public class LogImageUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		LogImageOption lOption = (LogImageOption) option;
		return new LogImageOp(image, lOption.base);
	}
}
