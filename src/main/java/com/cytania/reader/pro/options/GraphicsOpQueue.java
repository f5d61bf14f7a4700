/*
 * Package-private DeferredGraphics subclass that only delegates to super; redeclaring the
 * protected enumerateOps here lets other classes in this package call it.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.op.DeferredGraphics;
import com.cytania.reader.pro.op.GraphicsOperator;

import java.util.Enumeration;

class GraphicsOpQueue extends DeferredGraphics {
	
	@Override
	public void add(GraphicsOperator op) {
		super.add(op);
	}

	@Override
	protected Enumeration<GraphicsOperator> enumerateOps() {
		return super.enumerateOps();
	}
}
