package com.cytania.reader.pdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Base class of the parsed PDF objects. toString() gives the object's text.
 */
public abstract class PdfObject {

	/**
	 * Stays false.
	 */
	public static boolean flowFlag;

	/**
	 * Stays false.
	 */
	public static boolean debug;

	/**
	 * The object as written to a PDF file.
	 */
	public String toPDF() {
		return toString();
	}

	/**
	 * Integer or real number.
	 */
	public abstract static class NumericObject extends PdfObject {
		public abstract int intValue();

		public abstract float floatValue();

		public abstract double doubleValue();
	}

	public static class IntegerObject extends NumericObject {
		public Long value;

		public IntegerObject(Long value) {
			this.value = value;
		}

		public int intValue() {
			return value.intValue();
		}

		public float floatValue() {
			return value.floatValue();
		}

		public double doubleValue() {
			return value.doubleValue();
		}

		public String toString() {
			return value.toString();
		}
	}

	public static class RealObject extends NumericObject {
		public final double value;

		public RealObject(double value) {
			this.value = value;
		}

		public int intValue() {
			return (int) value;
		}

		public float floatValue() {
			return (float) value;
		}

		public double doubleValue() {
			return value;
		}

		public String toString() {
			return String.valueOf(value);
		}
	}

	public static class BooleanObject extends PdfObject {
		public final boolean value;

		public BooleanObject(boolean value) {
			this.value = value;
		}

		public String toString() {
			return String.valueOf(value);
		}
	}

	/**
	 * A name; equal names are equal objects, so it serves as dictionary key. toString() gives the bare name.
	 */
	public static class NameObject extends PdfObject {
		public final String name;

		public NameObject(String name) {
			this.name = name;
		}

		public boolean equals(Object o) {
			return o instanceof NameObject && name.equals(((NameObject) o).name);
		}

		public int hashCode() {
			return name.hashCode();
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * A dictionary entry.
	 */
	public static class NamedObject extends PdfObject {
		public final NameObject name;
		public final PdfObject value;

		public NamedObject(NameObject name, PdfObject value) {
			this.name = name;
			this.value = value;
		}

		public String toString() {
			return name + " " + value;
		}
	}

	public static class StringObject extends PdfObject {
		public final String value;

		public StringObject(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	/**
	 * A raw token, kept as read.
	 */
	public static class UnknownStringObject extends PdfObject {
		final String token;

		public UnknownStringObject(String token) {
			this.token = token;
		}

		public String toString() {
			return token;
		}
	}

	public static class ArrayObject extends PdfObject {
		public PdfObject[] elements;
		/**
		 * Number of elements; kept equal to elements.length by whoever replaces elements.
		 */
		public int length;

		public ArrayObject(PdfObject[] elements) {
			this.elements = elements;
			this.length = elements.length;
		}

		public PdfObject get(int index) {
			return elements[index];
		}

		public int getInteger(int index) {
			return ((NumericObject) elements[index]).intValue();
		}

		public float getFloat(int index) {
			return ((NumericObject) elements[index]).floatValue();
		}

		public double getDouble(int index) {
			return ((NumericObject) elements[index]).doubleValue();
		}

		public boolean getBoolean(int index) {
			return ((BooleanObject) elements[index]).value;
		}

		/**
		 * The elements separated by spaces.
		 */
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < elements.length; i++) {
				sb.append(i > 0 ? " " : "").append(elements[i]);
			}
			return sb.toString();
		}
	}

	public static class DictionaryObject extends PdfObject {
		public final NamedObject[] entries;
		final HashMap<NameObject, PdfObject> map = new HashMap<NameObject, PdfObject>();

		public DictionaryObject(NamedObject[] entries) {
			this.entries = entries;
			for (int i = 0; i < entries.length; i++) {
				map.put(entries[i].name, entries[i].value);
			}
		}

		/**
		 * The value for key as stored (references are not resolved), or null.
		 */
		public PdfObject get(NameObject key) {
			return map.get(key);
		}

		public PdfObject get(String key) {
			return map.get(new NameObject(key));
		}

		/**
		 * The array for key, resolved through pdf if it is a reference; null if there is none.
		 * A file-less dictionary (pdf null) only holds direct objects.
		 */
		public ArrayObject getArray(PDF_File pdf, String key) {
			PdfObject o = pdf != null ? pdf.resolveObject(get(key)) : get(key);
			return o instanceof ArrayObject ? (ArrayObject) o : null;
		}

		/**
		 * The entries separated by spaces.
		 */
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < entries.length; i++) {
				sb.append(i > 0 ? " " : "").append(entries[i]);
			}
			return sb.toString();
		}
	}

	/**
	 * A stream: its dictionary and its data, either held in memory or found at offset in the file.
	 */
	public static class StreamObject extends DictionaryObject {
		final byte[] data;
		public final long offset;
		public final long length;

		/**
		 * Stream whose encoded data is held in memory.
		 */
		public StreamObject(NamedObject[] entries, byte[] data) {
			super(entries);
			this.data = data;
			this.offset = -1;
			this.length = data.length;
		}

		/**
		 * Stream whose encoded data stands at offset in the file.
		 */
		public StreamObject(NamedObject[] entries, long offset, long length) {
			super(entries);
			this.data = null;
			this.offset = offset;
			this.length = length;
		}

		/**
		 * True for a stream of compressed objects.
		 */
		public boolean isObjectStream() {
			return PdfNames.OBJ_STM.equals(get(PdfNames.TYPE));
		}

		/**
		 * The encoded data; file is only read for a stream that has no data in memory.
		 */
		public byte[] getRawData(PDF_File file) throws IOException {
			return data != null ? data : file.readStreamData(this);
		}

		/**
		 * The data with the stream's filters undone.
		 */
		public InputStream getInputStream(PDF_File file) throws IOException {
			return PDF_File.decodeStream(file, this, new ByteArrayInputStream(getRawData(file)));
		}
	}

	/**
	 * A reference to an indirect object: object number and generation number.
	 */
	public static class ObjectReference extends PdfObject {
		public final IntegerObject objectNumber;
		public final IntegerObject generationNumber;

		public ObjectReference(IntegerObject objectNumber, IntegerObject generationNumber) {
			this.objectNumber = objectNumber;
			this.generationNumber = generationNumber;
		}

		public String toString() {
			return objectNumber + " " + generationNumber;
		}
	}

	/**
	 * An object together with the reference it was stored under.
	 */
	public static class IndirectObject extends PdfObject {
		public final ObjectReference reference;
		public final PdfObject object;

		public IndirectObject(ObjectReference reference, PdfObject object) {
			this.reference = reference;
			this.object = object;
		}

		public String toString() {
			return String.valueOf(object);
		}
	}
}
