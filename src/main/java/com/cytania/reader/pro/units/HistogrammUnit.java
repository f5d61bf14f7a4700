/*
 * Wraps the image in a HistogrammOp; nothing is read from the option, so any IProcOption gives the
 * same result.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.HistogrammOp;
import com.cytania.reader.pro.options.HistogrammOption;
import com.cytania.reader.pro.options.IProcOption;

public class HistogrammUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		return new HistogrammOp(image);
	}
}
