/*
 * Casts the option to MedianFilterOption and wraps the image in a MedianFilterOp with the option's
 * radius; another option type throws ClassCastException.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MedianFilterOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MedianFilterOption;

public class MedianFilterUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		MedianFilterOption mOption = (MedianFilterOption) option;
		return new MedianFilterOp(image, mOption.radius);
	}
}
