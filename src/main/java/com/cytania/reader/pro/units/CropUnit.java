/*
 * Crops the image either to explicit bounds or to its own bounds shrunk by insets.
 */
package com.cytania.reader.pro.units;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CropOp;
import com.cytania.reader.pro.options.CropOption;
import com.cytania.reader.pro.options.IProcOption;

public class CropUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage image) {
		CropOption cOption = (CropOption) option;
		if(cOption.bounds != null) {
			return new CropOp(image, cOption.bounds);
		}
		Insets insets = cOption.insets;
		IRectangle bounds = new IRectangle(image.getImageBounds());
		// The insets' width and height are subtracted from the size, e.g. a 100x80 image at 0,0
		// with left 10, top 5, width 20 and height 10 gives 10,5,80,70 before bounds.crop.
		IRectangle cbounds = bounds.crop(new IRectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.width, bounds.height - insets.height));
		return new CropOp(image, cbounds);
	}
}
