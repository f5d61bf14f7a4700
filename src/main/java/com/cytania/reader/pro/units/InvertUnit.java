/*
 * Wraps the image in an InvertOp; nothing is read from the option, so the result depends only on
 * the image.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.InvertOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.InvertOption;

public class InvertUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		return new InvertOp(image);
	}
}
