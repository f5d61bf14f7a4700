/*
 * String object with no characters that also writes out as no text.
 */
package com.cytania.reader.pdf;

class EmptyStringObject extends PdfObject.StringObject {

	public EmptyStringObject() {
		super("");//$NON-NLS-1$
	}

	@Override
	public String toPDF() {
		return "";//$NON-NLS-1$
	}
	
}
