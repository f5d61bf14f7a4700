/*
 * Reorders channels only when the image's channel names differ from the canonical names for its
 * color space and alpha setting.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SelectChannelsOp;
import com.cytania.reader.pro.options.IProcOption;

public class ConditionalReorderUnit extends IProcUnit {
	/**
	 * Set by checkColorNames at the start of each process call and read right after, so it
	 * reflects only the latest image.
	 */
	private boolean channelsChanged;

	public TiledImage process(IProcOption option, TiledImage image) {
		checkColorNames(image);
		TiledImage result = image;
		if(channelsChanged) {
			result = SelectChannelsOp.selectChannelsAccordingToColorSpace(image);
		}
		return result;
	}

	private void checkColorNames(TiledImage image) {
	    ColorInfo cInfo = image.getColorInfo();
		ColorConstants.CS cs = cInfo.colorSpace;
		String colorNames[] = cInfo.getColorNames();
		String correctNames[] = ColorInfo.getColorNames(cs, cInfo.hasAlpha());
		channelsChanged = false;
		// A different channel count counts as a change without comparing names; otherwise the
		// first name that differs at the same position marks a change.
		if (correctNames.length != colorNames.length) {//if samples number different don't check;
			channelsChanged = true;
		}
		if (!channelsChanged) {
			for (int i = 0; i < correctNames.length; i++) {
				if (!correctNames[i].equals(colorNames[i])) {
					channelsChanged = true;
					break;
				}
			}
		}
	}
}
