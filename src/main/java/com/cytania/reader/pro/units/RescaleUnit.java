/*
 * Casts the option to RescaleOption and hands the whole option, not single fields, to a RescaleOp
 * with the image.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RescaleOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RescaleOption;

public class RescaleUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		return new RescaleOp(image, (RescaleOption) option);
	}
}
