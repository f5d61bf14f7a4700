/*
 * Casts the option to MoveToOption, so another type throws ClassCastException, and wraps the image
 * in a MoveToOp given the option's x and y.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MoveToOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MoveToOption;

public class MoveToUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		MoveToOption mOption = (MoveToOption) option;
		return new MoveToOp(image, mOption.x, mOption.y);
	}
}
