/*
 * Hands each image to a new default processor, with this processor's profile set on the options
 * first, so the colours are converted from that one source profile.
 */
package com.cytania.reader;

import com.cytania.reader.pro.DefaultImageProcessor;
import com.cytania.reader.pro.ImageProcessor;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.color.ICC_Profile;

/**
 * Default processing, with the colours converted from the given source profile.
 */
public class IccImageProcessor extends ImageProcessor {
	private final ICC_Profile profile;

	public IccImageProcessor(ICC_Profile profile) {
		this.profile = profile;
	}

	@Override
	public TiledImage process(ImageProcOptions options, TiledImage image) {
		// A new default processor is made for every call, so no state carries over from one image
		// to the next.
		return new DefaultImageProcessor().process(options.setIccProfile(profile), image);
	}
}
