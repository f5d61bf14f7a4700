/*
 * Carries one fixed IRectangle value as a ReaderOption subtype.
 */
package com.cytania.reader;

import com.cytania.java.geom.IRectangle;

class RectangleOption extends ReaderOption {
	final IRectangle value;

	RectangleOption(IRectangle value) {
		this.value = value;
	}
}
