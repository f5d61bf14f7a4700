/*
 * Resamples the image with a new LanczosFilter3 on every call, using the option's support and
 * scale; the filter is fixed here and not taken from the option.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.filter.LanczosFilter3;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CustomResampleOp;
import com.cytania.reader.pro.options.CustomResampleOption;
import com.cytania.reader.pro.options.IProcOption;

public class CustomResampleUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		CustomResampleOption csOption = (CustomResampleOption) option;
		return new CustomResampleOp(new LanczosFilter3(), image, csOption.support, csOption.scale);
	}
}
