/*
 * Records a composite that sets how every later replayed operation on the tile combines with the
 * pixels already there.
 */
package com.cytania.reader.pro.op;

import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * Sets the composite.
 */
class CompositeOperation extends GraphicsOperation {
	final Composite composite;

	CompositeOperation(Composite composite) {
		this.composite = composite;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setComposite(composite);
	}
}
