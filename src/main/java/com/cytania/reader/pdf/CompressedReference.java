/*
 * Loads an object kept inside an object stream by finding the stream's own cross-reference entry
 * and reading the object at its index there.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;
import com.cytania.reader.qp.QuickParser;

import java.io.IOException;

/**
 * Cross-reference entry of an object stored in an object stream.
 */
class CompressedReference extends ObjectReference {
	final int streamNumber;
	final int streamIndex;

	CompressedReference(PDF_File file, int index, int streamNumber, int streamIndex) {
		super(file, index, 0);
		this.streamNumber = streamNumber;
		this.streamIndex = streamIndex;
	}

	@Override
	protected PdfObject loadObject(QuickParser parser) {
		try {
			// The containing stream is looked up with generation 0.
			return file.xref.lookup(streamNumber, 0).getObjectStream().loadObject(streamIndex, parser);
		} catch (IOException e) {
			Debug.error(e);
			// A read failure is logged and loads no object.
			return null;
		}
	}
}
