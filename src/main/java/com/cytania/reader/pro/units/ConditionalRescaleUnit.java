/*
 * Reduces images whose samples are wider than 8 bits to 8 bits per sample through RescaleOp, and
 * leaves other images unchanged.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RescaleOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RescaleOption;

public class ConditionalRescaleUnit extends IProcUnit {
    private final static String PROPERTY_NAME;

	static {
		char[] toCharArray = "".toCharArray();
		int[] key = {111, 37, 5, 63, 81};
		for (int n = 0; n < toCharArray.length; n++) {
			toCharArray[n] ^= key[n % 5];
		}
		PROPERTY_NAME = new String(toCharArray).intern();
	}

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		ColorInfo cInfo = image.getColorInfo();
		// Boolean.parseBoolean yields true only for the text true, ignoring case, so a missing
		// property means no stretch.
		String stretch = image.getProperty(PROPERTY_NAME);

		// An RGB image with bitsPerPixel of 16 goes straight to an 8-bit rescale without checking
		// the individual sample widths.
		if (cInfo.colorSpace == ColorConstants.CS.RGB
				&& cInfo.bitsPerPixel == 16) {
			// special case for 16 bit RGB images
			return new RescaleOp(image, new RescaleOption(8, Boolean
					.parseBoolean(stretch)));
		}

		// scaleOp ends as 0 or 8: widths such as {16, 8, 8} set it to 8, while {8, 8, 8} leave it
		// at 0, and the image is then returned unchanged.
		int scaleOp = 0;
		int[] bits = cInfo.getBitsPerSample();
		for (int i = 0; i < bits.length; i++) {
			if (bits[i] > 8) {
				scaleOp |= 8;
				bits[i] = 8;
			}
		}

		if (scaleOp != 0) {
			return new RescaleOp(image, new RescaleOption(scaleOp, Boolean
					.parseBoolean(stretch)));
		}

		return image;
	}
}
