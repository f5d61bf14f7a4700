package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;

/**
 * Saves the image at its place in the chain and passes it on unchanged.
 */
public class ImageStateUnit extends IProcUnit implements TImageRetriever {
	TiledImage image;

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		this.image = image;
		return image;
	}

	public TiledImage getImage() {
		return image;
	}
}
