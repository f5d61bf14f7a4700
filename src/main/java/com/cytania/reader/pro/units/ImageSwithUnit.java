package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ImageSwithOption;

/**
 * Switches the chain to an image saved earlier and keeps the image it replaced.
 */
public class ImageSwithUnit extends IProcUnit implements TImageRetriever {
	TiledImage image;

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		this.image = image;
		return ((ImageSwithOption) option).imageStateOption.getImage();
	}

	public TiledImage getImage() {
		return image;
	}
}
