package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

/**
 * Sets a bilevel pixel when the grey value reaches half its range; inverted when white is zero in
 * the destination.
 */
class HalfRangePixelProcessor extends PixelProcessor {
	final HalfRangeColorProcessor owner;
	private int set, unset;

	HalfRangePixelProcessor(HalfRangeColorProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void init(TileInfo in, TileInfo out) {
		super.init(in, out);
		set = out.colorInfo.whiteIsZero ? 0 : 1;
		unset = 1 - set;
	}

	@Override
	protected void processPixel(int[] in, int[] out) {
		out[0] = in[0] >= owner.halfRange ? set : unset;
	}
}
