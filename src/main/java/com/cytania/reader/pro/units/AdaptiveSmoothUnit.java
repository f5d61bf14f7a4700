/*
 * Wraps the incoming image in an AdaptiveSmoothOp built from the option's range and radius; the
 * option must be an AdaptiveSmoothOption or the cast throws.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.AdaptiveSmoothOp;
import com.cytania.reader.pro.options.AdaptiveSmoothOption;
import com.cytania.reader.pro.options.IProcOption;

public class AdaptiveSmoothUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		AdaptiveSmoothOption asOpinion = (AdaptiveSmoothOption) option;
		return new AdaptiveSmoothOp(image, asOpinion.range, asOpinion.radius);
	}
}
