/*
 * Casts the option to IRasterOption, so another type throws ClassCastException, and wraps the
 * image in an IRasterOp given the option's rasterOp field.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.jb.IRasterOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.IRasterOption;

public class IRasterUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		IRasterOption rOption = (IRasterOption) option;
		return new IRasterOp(image, rOption.rasterOp);
	}
}
