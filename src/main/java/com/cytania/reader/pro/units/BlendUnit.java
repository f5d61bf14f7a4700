/*
 * Blends the incoming image through BlendOp, either with a second image or with itself; the option
 * chooses the mode, the operand order and optional opacities.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.BlendOp;
import com.cytania.reader.pro.options.BlendOption;
import com.cytania.reader.pro.options.IProcOption;

public class BlendUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage image) {
		BlendOption bOption = (BlendOption) option;
		TiledImage result = image;
		// With an image state option, the second operand is the image of that option's unit;
		// backdrop true puts the incoming image first, false puts it second.
		if(bOption.imageStateOption != null) {
			// A null sourceOpacity selects the plain constructor; otherwise BlendOp.create also
			// receives sourceOpacity and backdropOpacity.
			if(bOption.sourceOpacity == null) {
				if(bOption.backdrop) {
					result = new BlendOp(bOption.blendMode, image, bOption.imageStateOption.getUnit().getImage());
				} else {
					result = new BlendOp(bOption.blendMode, bOption.imageStateOption.getUnit().getImage(), image);
				}
			} else {
				if(bOption.backdrop) {
					result = BlendOp.create(bOption.blendMode, image, bOption.imageStateOption.getUnit().getImage(), bOption.sourceOpacity, bOption.backdropOpacity);
				} else {
					result = BlendOp.create(bOption.blendMode, bOption.imageStateOption.getUnit().getImage(), image, bOption.sourceOpacity, bOption.backdropOpacity);
				}
			}
		} else {
			// Without a second image, the incoming image is passed as both operands.
			if(bOption.sourceOpacity == null) {
				result = new BlendOp(bOption.blendMode, image, image);
			} else {
				result = BlendOp.create(bOption.blendMode, image, image, bOption.sourceOpacity, bOption.backdropOpacity);
			}
		}
		return result;
	}

}
