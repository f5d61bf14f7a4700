/*
 * Casts the option to MeanFilterOption and wraps the image in the op package's MeanFilterOp with
 * the option's radius; another option type throws ClassCastException.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MeanFilterOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MeanFilterOption;

public class MeanFilterUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		MeanFilterOption mOption = (MeanFilterOption) option;
		return new MeanFilterOp(image, mOption.radius);
	}
}
