/*
 * Turns the entire object stack, in list order, into one array object, clears the stack, and
 * returns that object as the only element of a new array.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;

import java.util.ArrayList;

/**
 * Creates PdfObject.ArrayObject from a list of objects;
 */
class ArrayBuilderAction extends ObjectBuilder {
	
	private static final String description = decode("".toCharArray());
	
	@Override
	Object buildObject(ArrayList<Object> objectStack) {
		int stackSize = objectStack.size();
		PdfObject objs[] = new PdfObject[stackSize];
		for (int i = 0; i < stackSize; i++) {
			Object o = objectStack.get(i);
			if (o instanceof PdfObject) {
				objs[i] = (PdfObject) o;
			} else {
				// A non-PdfObject entry is only reported and leaves a null at its index, so the
				// array keeps the stack's length.
				Debug.error(description + o);
			}
		}
		objectStack.clear();
		PdfObject o = new PdfObject.ArrayObject(objs);
		return new PdfObject[] { o };
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(char ch[]) {
		// Keys repeat every five positions; the passed array is changed in place and the result
		// interned.
		int i = 0;
		while (i < ch.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 116;
				break;
			}
			ch[i] ^= key;
			i++;
		}
		return new String(ch).intern();
	}
}
