/*
 * Turns the object stack into one dictionary object by keeping ready-made key/value pairs and
 * pairing every other name with the entry after it, then clears the stack and returns the
 * dictionary as the only element of a new array.
 */
package com.cytania.reader.pdf;

import java.util.ArrayList;

class DictionaryBuilderAction extends ObjectBuilder {
	
	@Override
	Object buildObject(ArrayList<Object> objectStack) {
		int stackSize = objectStack.size();
		ArrayList<PdfObject> alist = new ArrayList<PdfObject>();
		for (int i = 0; i < stackSize; i++) {
			Object o = objectStack.get(i);
			// Pairs keep stack order; an entry that is neither a pair nor a name, such as a value
			// with no name before it, adds nothing.
			if (o instanceof PdfObject.NamedObject) {
				alist.add((PdfObject.NamedObject) o);
			} else if (o instanceof PdfObject.NameObject) {
				Object o1 = objectStack.get(i + 1);
				if (o1 instanceof PdfObject.NamedObject) {//nothing to do
				} else {//construct NamedObject
					PdfObject.NamedObject no = new PdfObject.NamedObject((PdfObject.NameObject) o,
							(PdfObject) o1);
					alist.add(no);
					i++;// skip the value just consumed
				}
			}
		}
		PdfObject.NamedObject objects[] = new PdfObject.NamedObject[alist.size()];
		alist.toArray(objects);
		objectStack.clear();
		PdfObject.DictionaryObject dict = new PdfObject.DictionaryObject(objects);
		return new PdfObject[] { dict };
	}
}
