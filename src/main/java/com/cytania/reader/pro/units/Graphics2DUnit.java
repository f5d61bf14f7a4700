/*
 * Collects the option's graphics operators into one GraphicsOp over the image.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.GraphicsOp;
import com.cytania.reader.pro.op.GraphicsOperator;
import com.cytania.reader.pro.options.Graphics2DOption;
import com.cytania.reader.pro.options.IProcOption;

import java.util.Enumeration;

public class Graphics2DUnit extends IProcUnit {

	public TiledImage process(IProcOption option, TiledImage image) {
		GraphicsOp gOp = new GraphicsOp(image);
		Graphics2DOption g2dOption = (Graphics2DOption) option;
		// Operators are added in enumeration order; an empty enumeration still returns a
		// GraphicsOp wrapping the image.
		for (Enumeration e = g2dOption.operators(); e.hasMoreElements();) {
			GraphicsOperator go = (GraphicsOperator) e.nextElement();
			gOp.add(go);
		}
		return gOp;
	}
}
