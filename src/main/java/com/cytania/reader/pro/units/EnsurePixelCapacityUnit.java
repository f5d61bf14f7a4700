/*
 * Wraps the image in an EnsurePixelCapacityOp parameterised by the option's bitsPerSample; the
 * option must be an EnsurePixelCapacityOption or the cast throws.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.EnsurePixelCapacityOp;
import com.cytania.reader.pro.options.EnsurePixelCapacityOption;
import com.cytania.reader.pro.options.IProcOption;

public class EnsurePixelCapacityUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage image) {
		EnsurePixelCapacityOption epcOption = (EnsurePixelCapacityOption) option;
		return new EnsurePixelCapacityOp(image, epcOption.bitsPerSample);
	}
}
