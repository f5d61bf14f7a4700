package com.cytania.reader;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessInput;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;

/**
 * The entry point of the library: reads images as the options describe them and recognises
 * file formats.
 */
public final class Cytania {

	private Cytania() {
	}

	/**
	 * Reads the image of the options through its reader and the image processor.
	 */
	public static Image readImage(ImageProcOptions options) {
		return options.getImageReader().readImage(options);
	}

	/**
	 * Reads the image of the options into an array: the samples as byte[] for an 8-bit grey image,
	 * else packed ARGB as int[].
	 */
	public static Object getAsArray(ImageProcOptions options) {
		BufferedImage image = (BufferedImage) readImage(options);
		if (image.getColorModel().getNumComponents() == 1
				&& image.getRaster().getDataBuffer() instanceof DataBufferByte) {
			return ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		}
		int w = image.getWidth();
		return image.getRGB(0, 0, w, image.getHeight(), null, 0, w);
	}

	/**
	 * A setting of the library, taken from the system properties; null when it is not set.
	 */
	public static Object getProperty(String key) {
		return key.isEmpty() ? null : System.getProperty(key);
	}

	/**
	 * @return the format of the source, or null when it is not recognised or cannot be read
	 */
	public static FileType identify(IOParameterBlock source) {
		try {
			return identify(source.getSourceStream());
		} catch (IOException e) {
			Debug.print(e);
			return null;
		}
	}

	/**
	 * @return the format of the input, or null when it is not recognised or cannot be read
	 */
	public static FileType identify(RandomAccessInput in) {
		try {
			return ReaderFactory.get(in);
		} catch (IOException e) {
			Debug.print(e);
			return null;
		}
	}
}
