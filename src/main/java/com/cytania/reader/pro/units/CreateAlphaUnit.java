/*
 * Wraps the image in a CreateAlphaOp given the option's opacity value; the option must be a
 * CreateAlphaOption or the cast throws.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CreateAlphaOp;
import com.cytania.reader.pro.options.CreateAlphaOption;
import com.cytania.reader.pro.options.IProcOption;

public class CreateAlphaUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage image) {
		CreateAlphaOption aOption = (CreateAlphaOption) option;
		return new CreateAlphaOp(image, aOption.opacity);
	}
}
