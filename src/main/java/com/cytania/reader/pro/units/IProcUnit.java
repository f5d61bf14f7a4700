package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;

/**
 * Performs the operation that an {@link IProcOption} describes.
 */
public abstract class IProcUnit {

	/**
	 * Applies the option to the image.
	 *
	 * @param option the option that created this unit
	 * @param image source image
	 * @return result, usually an op wrapped around image
	 */
	public abstract TiledImage process(IProcOption option, TiledImage image);
}
