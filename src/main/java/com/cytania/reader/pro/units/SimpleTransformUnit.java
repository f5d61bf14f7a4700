/*
 * Wraps the image in a SimpleTransformOp that receives the whole option, unless the option's type
 * is IDENTITY, which returns the input image itself.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SimpleTransformOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.SimpleTransformOption;

public class SimpleTransformUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		SimpleTransformOption tOption = (SimpleTransformOption) option;
		if (tOption.type == SimpleTransformOption.IDENTITY) {
			// Returning the same image means no op is built and no extra stage is added to the
			// chain.
			return image;
		}
		return new SimpleTransformOp(image, tOption);
	}
}
