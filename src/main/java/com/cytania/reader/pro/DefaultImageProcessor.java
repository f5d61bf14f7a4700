/*
 * Turns image processing options into an ordered SerialProcOptions chain and runs that chain
 * through a SerialProcessor. The chain starts with the transform and a conditional rescale. When a
 * target scale is set, scaling goes before or after color conversion and channel reordering,
 * depending on whether the target area is smaller than the source area.
 */
package com.cytania.reader.pro;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.SerialProcOptions;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.ConditionalColorConvertOption;
import com.cytania.reader.pro.options.ConditionalReorderOption;
import com.cytania.reader.pro.options.ConditionalRescaleOption;
import com.cytania.reader.pro.options.ScaleOption;
import com.cytania.reader.qp.ObjectStack;

import java.awt.color.ICC_Profile;

public class DefaultImageProcessor extends ImageProcessor {

	@Override
	public TiledImage process(ImageProcOptions options, TiledImage image) {
		SerialProcOptions op = convertToSerial(options, options.getImageReader());
		return new SerialProcessor().process(op, image);
	}

	public SerialProcOptions convertToSerial(ImageProcOptions optIn, ImageReader ir) {
		boolean enabled = ImageProcessor.enabled;
		SerialProcOptions op = new SerialProcOptions(ir);
		op.addOption(optIn.getTransform());
		op.addOption(new ConditionalRescaleOption());
		IDimension scale = optIn.getScale();
		// The source size comes from the reader's image info, so ir must not be null.
		IDimension iRd = new IDimension(ir.imageInfo.width, ir.imageInfo.height);
		ICC_Profile iCC = optIn.getIccProfile();
		if (scale != null) {
			// scale down first when the target area is smaller than the source
			if (isSmallerArea(iRd, scale)) {
				op.addOption(new ScaleOption(scale));
				op.addOption(new ConditionalColorConvertOption(iCC));
				op.addOption(new ConditionalReorderOption());
				// When the static enabled flag is false, the downscale chain ends here with scale,
				// color convert and reorder, each added once.
				if(!enabled) {
					return op;
				}
				ObjectStack.SObject.enabled++;
			}
			op.addOption(new ConditionalColorConvertOption(iCC));
			op.addOption(new ConditionalReorderOption());
			// For a target area equal to or larger than the source, scaling comes after color
			// conversion and reordering.
			op.addOption(new ScaleOption(scale));
			if(!enabled)
				return op;
		}
		op.addOption(new ConditionalColorConvertOption(iCC));
		op.addOption(new ConditionalReorderOption());
		return op;
	}

	private boolean isSmallerArea(IDimension a, IDimension b) {
		int aS = a.width * a.height;
		int bS = b.width * b.height;
		// Example: a 1000x800 source (800000) against a 500x400 target (200000) gives true, and
		// equal areas give false.
		return bS < aS;
	}
}
