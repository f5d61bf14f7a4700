/*
 * Casts the option to MoveOption, so another type throws ClassCastException, and wraps the image
 * in a MoveOp given the option's x and y.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MoveOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MoveOption;

public class MoveUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		MoveOption mOption = (MoveOption) option;
		return new MoveOp(image, mOption.x, mOption.y);
	}
}
