/*
 * Wraps the image in a MemoryCacheOp; nothing is read from the option, so the image alone decides
 * the result.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MemoryCacheOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MemoryCacheOption;

public class MemoryCacheUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		return new MemoryCacheOp(image);
	}
}
