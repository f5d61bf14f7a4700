/*
 * Casts the option to ICC_ColorConvertOption and wraps the image in an ICC_ColorConvertOp built
 * from the option's srcCS and dstCS fields.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ICC_ColorConvertOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ICC_ColorConvertOption;

public class ICC_ColorConvertUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		// An option of any other type throws ClassCastException here.
		ICC_ColorConvertOption iccOption = (ICC_ColorConvertOption) option;
		return new ICC_ColorConvertOp(image, iccOption.srcCS, iccOption.dstCS);
	}
}
