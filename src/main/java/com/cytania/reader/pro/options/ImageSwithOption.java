/*
 * Supplies an ImageSwithUnit that is created on first use and then reused, so createUnit, getUnit
 * and getImage all work on the same unit, and getImage reads that unit's image.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ImageSwithUnit;
import com.cytania.reader.pro.units.TImageRetriever;

public class ImageSwithOption extends IProcOption implements TImageRetriever {
	public final TImageRetriever imageStateOption;
	
	ImageSwithUnit unit;
	
	public ImageSwithOption(TImageRetriever imageStateOption) {
		this.imageStateOption = imageStateOption;
	}

	@Override
	public IProcUnit createUnit() {
		// Unlike the other options here, this returns the cached unit rather than a new one, so
		// repeated calls share one unit's state.
		return getUnit();
	}

	public ImageSwithUnit getUnit() {
		if(unit == null) {
			unit = new ImageSwithUnit();
		}
		return unit;
	}

	public TiledImage getImage() {
		return getUnit().getImage();
	}
}
