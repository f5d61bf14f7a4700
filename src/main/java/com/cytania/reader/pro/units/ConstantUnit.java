/*
 * Applies per-channel constant operations to an image through ConstantOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ConstantOp;
import com.cytania.reader.pro.options.ConstantOption;
import com.cytania.reader.pro.options.IProcOption;

public class ConstantUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage src) {
		ConstantOption cOption = (ConstantOption) option;
		int[] opTypes = cOption.getOpTypes();
		float[] args = cOption.getArgs();
		// Per-channel arrays are used only when both are set; otherwise the single opType and arg
		// are copied to every sample, e.g. 3 samples with arg 2.0 give args {2.0, 2.0, 2.0}.
		if (opTypes != null && args != null) {
			return new ConstantOp(src, opTypes, args);
		}

		int opType = cOption.getOpType();
		float arg = cOption.getArg();

		int samplesPerPixel = src.getColorInfo().samplesPerPixel;
		opTypes = new int[samplesPerPixel];
		args = new float[samplesPerPixel];
		for (int i = 0; i < samplesPerPixel; i++) {
			args[i] = arg;
			opTypes[i] = opType;
		}
		return new ConstantOp(src, opTypes, args);
	}

}
