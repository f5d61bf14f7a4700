/*
 * Lazily loads a PDF object by index and generation through a subclass-specific parser and keeps
 * it softly cached, so the garbage collector can drop it and the next access reloads it.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.qp.QuickParser;

import java.lang.ref.SoftReference;

/**
 * parent class for referencing obj
 */
abstract class ObjectReference {

	protected SoftReference<PdfObject> object;
	PDF_File file;
	final int index;
	final long geniration;

	private ObjectStream objectStream;

	ObjectReference(PDF_File file, int index, long geniration) {
		this.file = file;
		this.index = index;
		this.geniration = geniration;
	}

	/**
	 * The object is loaded when nothing is cached yet or the soft reference was cleared, each time
	 * with a fresh ObjectParser.
	 */
	PdfObject getObject() {
		PdfObject p;
		if (object == null) {
			p = loadObject(new ObjectParser());
			object = new SoftReference<>(p);
			return p;
		}
		p = object.get();
		if (p == null) {
			p = loadObject(new ObjectParser());
			object = new SoftReference<>(p);
		}
		return p;
	}

	protected abstract PdfObject loadObject(QuickParser parser);

	/**
	 * Assumes getObject yields an IndirectObject, otherwise the cast throws; when the object is
	 * not an object stream, null is returned and the check repeats on later calls.
	 */
	ObjectStream getObjectStream() {
		if (objectStream == null) {
			PdfObject p = getObject();
			PdfObject.IndirectObject io = (PdfObject.IndirectObject) p;
			PdfObject po = io.object;
			if (po instanceof PdfObject.StreamObject) {
				PdfObject.StreamObject so = (PdfObject.StreamObject) po;
				if (so.isObjectStream()) {
					objectStream = new ObjectStream(file, so);
				}
			}
		}
		return objectStream;
	}

	/**
	 * For example padLeft("42", 5, '0') gives "00042"; a string already len or longer is returned
	 * unchanged.
	 */
	static String padLeft(String num, int len, char pad) {
		while (num.length() < len) {
			num = pad + num;
		}
		return num;
	}
}
