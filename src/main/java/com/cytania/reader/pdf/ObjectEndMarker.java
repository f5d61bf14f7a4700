package com.cytania.reader.pdf;

import com.cytania.reader.qp.ObjectEndMarkerI;
import com.cytania.reader.qp.ObjectStartMarker;

import java.util.ArrayList;

/**
 * Markers that close a PDF object on the {@link ObjectStack2}: a container closes back to its
 * start marker, any other takes a fixed number of objects from the top.
 */
public enum ObjectEndMarker implements ObjectEndMarkerI {
	/** A name: the text on top, taken as it is. */
	PDF_CLOSE_NAME(null, 1, new NameOperandConverter()),
	PDF_CLOSE_ARRAY(ObjectStartMarker.PDF_OPEN_ARRAY, 0, new ArrayBuilderAction()),
	PDF_CLOSE_DICTIONARY(ObjectStartMarker.PDF_OPEN_DICTIONARY, 0, new DictionaryBuilderAction()),
	/** Dictionary, data offset and data length. */
	PDF_CLOSE_STREAM(ObjectStartMarker.PDF_OPEN_STREAM, 0, null),
	/** Reference and value of an indirect object. */
	PDF_CLOSE_IOBJECT(ObjectStartMarker.PDF_OPEN_IOBJECT, 0, null),
	/** Object number, generation number and keyword. */
	PDF_CLOSE_REFERENCE(null, 3, null),
	/** The trailer dictionary. */
	PDF_CLOSE_TRAILER(null, 1, null);

	private final ObjectStartMarker start;
	private final int count;
	private final ObjectBuilder builder;

	ObjectEndMarker(ObjectStartMarker start, int count, ObjectBuilder builder) {
		this.start = start;
		this.count = count;
		this.builder = builder;
	}

	public boolean isContainer() {
		return start != null;
	}

	/**
	 * True if the marker closes one constant, taken as the text stands.
	 */
	public boolean isCloseConstant() {
		return this == PDF_CLOSE_NAME;
	}

	/**
	 * True if text on top of the stack is split into objects (closing a pending name) first.
	 */
	public boolean isCloseNameFirst() {
		return this != PDF_CLOSE_NAME;
	}

	public ObjectStartMarker getStartMarker() {
		return start;
	}

	public int getObjectCount() {
		return count;
	}

	/**
	 * @return the new objects as a PdfObject[]
	 */
	public Object createObject(ArrayList<Object> objects) {
		switch (this) {
		case PDF_CLOSE_STREAM:
			PdfObject.DictionaryObject dict = (PdfObject.DictionaryObject) objects.get(0);
			return new PdfObject[] { new PdfObject.StreamObject(dict.entries,
					((PdfObject.IntegerObject) objects.get(1)).value, ((PdfObject.IntegerObject) objects.get(2)).value) };
		case PDF_CLOSE_IOBJECT:
			return new PdfObject[] { new PdfObject.IndirectObject((PdfObject.ObjectReference) objects.get(0),
					(PdfObject) objects.get(1)) };
		case PDF_CLOSE_REFERENCE:
			return new PdfObject[] { new PdfObject.ObjectReference((PdfObject.IntegerObject) objects.get(0),
					(PdfObject.IntegerObject) objects.get(1)) };
		case PDF_CLOSE_TRAILER:
			return new PdfObject[] { (PdfObject) objects.get(0) };
		default:
			return builder.buildObject(objects);
		}
	}
}
