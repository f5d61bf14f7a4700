/*
 * Casts the option to IColorConvertOption, so any other type throws ClassCastException, and wraps
 * the image in an IColorConvertOp built from the option's src and dst fields.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.jb.IColorConvertOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.IColorConvertOption;

public class IColorConvertUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		IColorConvertOption ccOption = (IColorConvertOption) option;
		return new IColorConvertOp(image, ccOption.src, ccOption.dst);
	}
}
