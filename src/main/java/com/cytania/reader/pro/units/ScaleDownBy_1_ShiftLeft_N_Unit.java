/*
 * Casts the option to ScaleDownBy_1_ShiftLeft_N_Option and wraps the image in the matching op with
 * the option's N.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ScaleDownBy_1_ShiftLeft_N_Op;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleDownBy_1_ShiftLeft_N_Option;

public class ScaleDownBy_1_ShiftLeft_N_Unit extends IProcUnit {

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		ScaleDownBy_1_ShiftLeft_N_Option sOption = (ScaleDownBy_1_ShiftLeft_N_Option) option;
		// ScaleUnit picks this op with the n for which width >> n equals the target width, for
		// example 800 >> 2 = 200 gives N 2.
		return new ScaleDownBy_1_ShiftLeft_N_Op(image, sOption.N);
	}
}
