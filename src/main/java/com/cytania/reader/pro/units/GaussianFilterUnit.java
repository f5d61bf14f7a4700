/*
 * Applies a Gaussian filter horizontally, vertically, or in both directions, chosen by the
 * option's type.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.GaussianFilterH;
import com.cytania.reader.pro.op.GaussianFilterV;
import com.cytania.reader.pro.options.GaussianFilterOption;
import com.cytania.reader.pro.options.IProcOption;

public class GaussianFilterUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage image) {
		GaussianFilterOption gOption = (GaussianFilterOption) option;
		// Types 1 and 2 run a single pass; 4 and 5 pass the type to the horizontal filter, and 6
		// and 7 to the vertical one; any other value, e.g. 0 or 3, runs vertical then horizontal.
		switch (gOption.type) {
		case 1:
			return new GaussianFilterH(image, gOption.radius);
		case 2:
			return new GaussianFilterV(image, gOption.radius);
		case 4:
		case 5:
			return new GaussianFilterH(image, gOption.radius, gOption.type);
		case 6:
		case 7:
			return new GaussianFilterV(image, gOption.radius, gOption.type);
		default: {
			TiledImage iv = new GaussianFilterV(image, gOption.radius);
			return new GaussianFilterH(iv, gOption.radius);
		}
		}
	}
}
