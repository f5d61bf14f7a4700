/*
 * Adds the option's insets to the image in place and returns the same instance, so no new op is
 * created and the caller's image is changed.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.ExtendBordersOption;
import com.cytania.reader.pro.options.IProcOption;

public class ExtendBordersUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		ExtendBordersOption eOption = (ExtendBordersOption) option;
		image.addInsets(eOption.insets);
		return image;
	}
}
