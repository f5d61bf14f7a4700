/*
 * Wraps the image in a ScaleUpBy2Op, which through ScaleCell turns each source pixel into 2 x 2
 * pixels; nothing is read from the option.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ScaleUpBy2Op;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleBy2Option;

public class ScaleBy2Unit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		return new ScaleUpBy2Op(image);
	}
}
