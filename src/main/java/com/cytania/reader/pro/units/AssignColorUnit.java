/*
 * Wraps the source in a ColorAssignOp, passing this unit, the source and the option's colorInfo,
 * so the result carries the assigned color description.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.AssignColorOption;
import com.cytania.reader.pro.options.IProcOption;

public class AssignColorUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage source) {
		AssignColorOption colorOption = (AssignColorOption) option;
		return new ColorAssignOp(this, source, colorOption.colorInfo);
	}

}
