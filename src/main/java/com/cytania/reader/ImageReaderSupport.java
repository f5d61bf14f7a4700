package com.cytania.reader;

import com.cytania.reader.pro.DefaultImageProcessor;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * Base of helpers that read images through a reader of their own choice.
 */
public class ImageReaderSupport {

	/**
	 * Checks that colour management is at hand: throws NullPointerException if the sRGB profile,
	 * the target of every conversion, is missing.
	 */
	protected static void checkState() {
		ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
	}

	/**
	 * Gives the reader its default processing back before another processor is set.
	 */
	protected static void prepareReader(ImageReader reader) {
		reader.setImageProcessor(new DefaultImageProcessor());
	}
}
