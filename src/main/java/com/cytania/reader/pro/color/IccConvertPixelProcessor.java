/*
 * Converts pixels through a CS_ColorConverter set up between two ICC color spaces, one built from
 * a CMY profile and one from a YCC709 profile, both loaded through the same resource reader. init
 * must run before processPixel.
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

class IccConvertPixelProcessor extends PixelProcessor {
	final IccConvertProcessor owner;
	protected float[] res;
	CS_ColorConverter converter;

	IccConvertPixelProcessor(IccConvertProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void init(TileInfo in, TileInfo out) {
		super.init(in, out);
		CMY src = new CMY();
		ResourceReader rr = ResourceReaderFactory.get(src.getType(), 0);

		ICC_Profile p1 = (ICC_Profile) rr.create(src);
		ICC_ColorSpace cs1 = new ICC_ColorSpace(p1);

		ICC_Profile p2 = (ICC_Profile) rr.create(new YCC709());
		ICC_ColorSpace cs2 = new ICC_ColorSpace(p2);
		res = new float[in.colorInfo.samplesPerPixel];
		// Only channel 0's bit depth is passed to the converter.
		converter = new CS_ColorConverter(in.colorInfo.getBitsPerSample(0), cs2, cs1);
	}

	@Override
	protected void processPixel(int[] in, int[] out) {
		// The converter's returned array replaces res, and its length decides how many output
		// samples are written, each truncated toward zero.
		res = converter.get(in);

		for (int i = 0; i < res.length; i++) {
			out[i] = (int) res[i];
		}
	}
}
