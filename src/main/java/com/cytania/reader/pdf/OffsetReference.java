package com.cytania.reader.pdf;

import com.cytania.reader.qp.QuickParser;

/**
 * Cross-reference entry of an object stored at an offset in the file.
 */
class OffsetReference extends ObjectReference {
	final long offset;

	OffsetReference(PDF_File file, int index, long geniration, long offset) {
		super(file, index, geniration);
		this.offset = offset;
	}

	@Override
	protected PdfObject loadObject(QuickParser parser) {
		return file.parse(parser, offset);
	}
}
