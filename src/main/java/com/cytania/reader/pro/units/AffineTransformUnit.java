/*
 * Applies the option's affine transform to the image by wrapping it in an AffineTransformOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.AffineTransformOp;
import com.cytania.reader.pro.options.AffineTransformOption;
import com.cytania.reader.pro.options.IProcOption;

import java.awt.geom.NoninvertibleTransformException;

public class AffineTransformUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage image) {
		AffineTransformOption aOption = (AffineTransformOption) option;
		try {
			return new AffineTransformOp(image, aOption.affineTransform);
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
		return image;
	}

}
