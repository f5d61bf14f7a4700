/*
 * Chooses how SelectChannelsOp picks channels by the option's optionsType: by the given channels,
 * by colour names, by removeWaste, or otherwise by selectChannelsAccordingToColorSpace.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SelectChannelsOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.SelectChannelsOption;

public class SelectChannelsUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		SelectChannelsOption sOption = (SelectChannelsOption) option;
		switch (sOption.optionsType) {
		case SelectChannelsOption.TYPE_CHANNELS:
			return new SelectChannelsOp(image, sOption.getChannels());
		case SelectChannelsOption.TYPE_COLORS:
			return new SelectChannelsOp(image, sOption.getColorNames());
		case SelectChannelsOption.TYPE_REMOVE_WASTE:
			return SelectChannelsOp.removeWaste(image);
		default:
			// Any optionsType other than the three listed constants ends up here instead of
			// failing.
			return SelectChannelsOp.selectChannelsAccordingToColorSpace(image);
		}
	}
}
