package com.cytania.reader.pro.units;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ResampleOp;
import com.cytania.reader.pro.op.ScaleDownBy_1_ShiftLeft_N_Op;
import com.cytania.reader.pro.op.SubsampleBinaryToGrey;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleOption;

/**
 * Scales the image to the size the option gives for it. Bilevel images are subsampled to grey;
 * with quick scale a reduction by a power of two averages blocks instead of resampling.
 */
public class ScaleUnit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		ScaleOption sOption = (ScaleOption) option;
		ImageBounds ib = image.getImageBounds();
		IDimension d = sOption.getScale(ib.width, ib.height);
		if (d == null || (d.width == ib.width && d.height == ib.height)) {
			return image;
		}
		if (image.getColorInfo().colorSpace == ColorConstants.CS.BINARY) {
			return new SubsampleBinaryToGrey(image, d);
		}
		if (sOption.isQuickScale()) {
			for (int n = 1; (ib.width >> n) >= d.width; n++) {
				if ((ib.width >> n) == d.width && (ib.height >> n) == d.height) {
					return new ScaleDownBy_1_ShiftLeft_N_Op(image, n);
				}
			}
		}
		return new ResampleOp(image, d);
	}
}
