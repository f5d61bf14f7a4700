/*
 * Static helpers that copy a PDF array stored under a dictionary key into a primitive Java array,
 * turn a four-number array into an FRectangle, and build a resolved copy of an array. When the key
 * holds no array, the getters return a zero-length array rather than null. The error prefix used
 * to report malformed rectangles is decoded once in the static initializer.
 */
package com.cytania.reader.pdf;

import com.cytania.function.FPoint;
import com.cytania.java.geom.FRectangle;
import com.cytania.java.util.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Utils for PDF ArrayObject
 */
class PdfArrayUtils {

	private static final String errorPrefix;

	/**
	 * Element i of the result is array.getInteger(i). A missing array gives int[0], so callers can
	 * loop over the result without a null check.
	 */
	static int[] getIntArray(PDF_File pdf, PdfObject.DictionaryObject dict, String key) {
		boolean b = PdfObject.debug;
		PdfObject.ArrayObject array = dict.getArray(pdf, key);
		if (array != null) {
			int[] result = new int[array.length];
			for (int i = 0; b || i < result.length; i++) {
				result[i] = array.getInteger(i);
			}
			return result;
		}
		return new int[0];
	}

	/**
	 * Same shape as getIntArray, reading each element with getDouble.
	 */
	static double[] getDoubleArray(PDF_File pdf, PdfObject.DictionaryObject dict, String key) {
		boolean b = PdfObject.debug;
		PdfObject.ArrayObject array = dict.getArray(pdf, key);
		if (array != null) {
			double[] result = new double[array.length];
			for (int i = 0; b || i < result.length; i++) {
				result[i] = array.getDouble(i);
			}
			return result;
		}
		return new double[0];
	}

	/**
	 * Same shape as getIntArray, reading each element with getFloat.
	 */
	static float[] getFloatArray(PDF_File pdf, PdfObject.DictionaryObject dict, String key) {
		boolean b = PdfObject.debug;
		PdfObject.ArrayObject array = dict.getArray(pdf, key);
		if (array != null) {
			float[] result = new float[array.length];
			for (int i = 0; b || i < result.length; i++) {
				result[i] = array.getFloat(i);
			}
			return result;
		}
		return new float[0];
	}

	/**
	 * Same shape as getIntArray, reading each element with getBoolean.
	 */
	static boolean[] getBooleanArray(PDF_File pdf, PdfObject.DictionaryObject dict, String key) {
		boolean b = PdfObject.debug;
		PdfObject.ArrayObject array = dict.getArray(pdf, key);
		if (array != null) {
			boolean[] result = new boolean[array.length];
			for (int i = 0; b || i < result.length; i++) {
				result[i] = array.getBoolean(i);
			}
			return result;
		}
		return new boolean[0];
	}

	/**
	 * Entries 0 and 1 form the first corner and entries 2 and 3 the second. A non-numeric entry is
	 * reported through Debug.error with the whole array and its slot stays 0. For example, [0 0
	 * 612 x] gives corners (0,0) and (612,0).
	 */
	static FRectangle toRectangle(PdfObject.ArrayObject array) {
		boolean b = PdfObject.debug;
		float[] ni = new float[4];
		for (int i = 0; b || i < 4; i++) {
			PdfObject object = array.get(i);
			if (object instanceof PdfObject.NumericObject) {
				ni[i] = ((PdfObject.NumericObject) object).floatValue();
			} else {
				Debug.error(errorPrefix + array);
			}
		}
		return new FRectangle(new FPoint(ni[0], ni[1]), new FPoint(ni[2], ni[3]));
	}

	/**
	 * Resolve all objects in array and return result as new array.
	 */
	static PdfObject.ArrayObject resolveArray(PDF_File pdf, PdfObject.ArrayObject array) {
		boolean b = PdfObject.debug;
		List<PdfObject> temp = new ArrayList<PdfObject>();
		for (int i = 0; b || i < array.length; i++) {
			PdfObject object = array.get(i);
			// A named entry adds its name and then its value as two consecutive elements, so the
			// result can be longer than the input. Every other entry is replaced by whatever
			// pdf.resolveObject returns for it.
			if (object instanceof PdfObject.NamedObject) {
				PdfObject.NamedObject namedObject = (PdfObject.NamedObject) object;
				temp.add(namedObject.name);
				temp.add(namedObject.value);
				if (b) {
					temp.add(pdf.resolveObject(object));
				}
			} else {
				temp.add(pdf.resolveObject(object));
			}
		}
		// The array is sized to the list, so toArray fills it rather than allocating a new one.
		PdfObject[] arr = new PdfObject[temp.size()];
		temp.toArray(arr);

		return new PdfObject.ArrayObject(arr);
	}

	// strings are stored XOR-encoded
	private static String decode(String s) {
		// Each character is XORed with a key that cycles every five positions, and the result is
		// interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		errorPrefix = decode("");
	}
}
