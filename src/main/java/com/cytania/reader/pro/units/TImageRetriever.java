package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;

/**
 * Gives access to an image saved earlier in a processing chain.
 */
public interface TImageRetriever {

	TiledImage getImage();
}
