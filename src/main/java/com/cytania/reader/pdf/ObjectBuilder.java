package com.cytania.reader.pdf;

import java.util.ArrayList;

/**
 * Builds one object from the items an end marker took off the object stack.
 */
abstract class ObjectBuilder {

	/**
	 * @return the new objects (a PdfObject[]) to push in place of the items
	 */
	abstract Object buildObject(ArrayList<Object> stack);
}
