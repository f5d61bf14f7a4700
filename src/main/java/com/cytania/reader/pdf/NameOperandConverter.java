/*
 * Turns the leading operand of a list into a one-element array holding a name object.
 */
package com.cytania.reader.pdf;

import java.util.ArrayList;

class NameOperandConverter extends ListConverter {

	@Override
	Object toNameObjects(ArrayList<Object> list) {
		// Removing consumes the operand, so the list shrinks by one; an empty list throws
		// IndexOutOfBoundsException here.
		Object o = list.remove(0);
		if (o instanceof String) {
			return new PdfObject[] { new PdfObject.NameObject((String) o) };
		}
		if (o instanceof PdfObject.NameObject) {
			return new PdfObject[] { (PdfObject) o };
		}
		if (o instanceof PdfObject.UnknownStringObject) {
			return new PdfObject[] { new PdfObject.NameObject(o.toString()) };
		}
		// Any other operand type ends the conversion with an unchecked exception.
		throw new RuntimeException();
	}
}
