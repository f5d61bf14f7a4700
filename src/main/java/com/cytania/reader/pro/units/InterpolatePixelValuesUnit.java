/*
 * Casts the option to InterpolatePixelValuesOption and wraps the image in an
 * InterpolatePixelValuesOp, passing the option's smin, smax, dmin and dmax in that order, with the
 * s bounds ahead of the d bounds.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.InterpolatePixelValuesOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.InterpolatePixelValuesOption;

public class InterpolatePixelValuesUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		InterpolatePixelValuesOption iOption = (InterpolatePixelValuesOption) option;
		return new InterpolatePixelValuesOp(image, iOption.getSmin(), iOption.getSmax(), iOption.getDmin(), iOption.getDmax());
	}
}
