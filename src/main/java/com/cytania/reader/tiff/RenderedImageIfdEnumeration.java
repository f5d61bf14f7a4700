/*
 * Adapts an image iterator to a directory enumeration, writing each image with a fresh TiffWriter
 * and the shared compression, then returning its first directory.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.Compression;

import java.awt.image.RenderedImage;
import java.util.Enumeration;
import java.util.Iterator;

class RenderedImageIfdEnumeration implements Enumeration<ImageFileDirectory>
{

	public RenderedImageIfdEnumeration(Iterator<RenderedImage> images, Compression compression)
	{
		this.images = images;
		this.compression = compression;
	}

	Iterator<RenderedImage> images;
	Compression compression;

	/**
	 * @see java.util.Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements()
	{
		return images.hasNext();
	}

	/**
	 * @see java.util.Enumeration#nextElement()
	 */
	public ImageFileDirectory nextElement()
	{
		TiffWriter writer = new TiffWriter();
		RenderedImage image = images.next();
		// A null image, or one with zero or negative width or height, yields null instead of a
		// directory, so callers must accept null elements.
		if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0)
		{
			return null;
		}
		else
		{
			writer.addImage(image, compression);
			return writer.getIFDs()[0];
		}
	}
}
