/*
 * Holds one directory tile, taking its blob reference at construction and building the image only
 * on the first getImage call, then caching it.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.blob.IBlob;

import java.awt.image.BufferedImage;

class LazyTile
{
	ImageFileDirectory directory;
	int tileX;
	int tileY;
	BufferedImage image;
	IBlob.BlobRef blobRef;
	
	public LazyTile(ImageFileDirectory directory, int tileX, int tileY)
	{
		this.directory = directory;
		this.tileX = tileX;
		this.tileY = tileY;
		blobRef = IBlob.getRef(directory.getTileBlob(tileX, tileY));
	}
	
	BufferedImage getImage()
	{
		if (image == null)
		{
			// Later calls reuse this cached image.
			image = (BufferedImage) directory.getTileImage(tileX, tileY);
		}
		return image;
	}
}
