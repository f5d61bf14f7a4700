/*
 * Converts pixels with a CS_ColorConverter that init builds from ICC color spaces for the CMY and
 * YCC709 profiles, then truncates its float output to integer samples. init must run before
 * processPixel, and each call rebuilds the profiles.
 */
package com.cytania.reader.pro.color;

import com.cytania.cmm.CMY;
import com.cytania.cmm.YCC709;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.op.CS_ColorConverter;
import com.cytania.res.ResourceReader;
import com.cytania.res.ResourceReaderFactory;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;

class CmyToYccPixelProcessor extends PixelProcessor {
	CS_ColorConverter colorConverter;
	protected float[] res;
	final CmyColorProcessor processor;

	CmyToYccPixelProcessor(CmyColorProcessor processor) {
		this.processor = processor;
	}

	@Override
	protected void init(TileInfo inTile, TileInfo outTile) {
		super.init(inTile, outTile);
		CMY cmy = new CMY();

		ResourceReader reader = ResourceReaderFactory.get(cmy.getType(), 0);
		ICC_ColorSpace cmySpace = new ICC_ColorSpace((ICC_Profile) reader.create(cmy));
		ICC_ColorSpace yccSpace = new ICC_ColorSpace((ICC_Profile) reader.create(new YCC709()));
		res = new float[inTile.colorInfo.samplesPerPixel];
		// The converter uses the bit depth of channel 0 and receives the YCC space before the CMY
		// space.
		colorConverter = new CS_ColorConverter(inTile.colorInfo.getBitsPerSample(0), yccSpace, cmySpace);
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		// j needs at least as many slots as the converter returns; each float is truncated toward
		// zero.
		res = colorConverter.get(i);
		for (int k = 0; k < res.length; k++) {
			j[k] = (int) res[k];
		}
	}
}
