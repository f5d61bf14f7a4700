package com.cytania.reader.pdf;

import java.util.ArrayList;

/**
 * An ObjectBuilder that turns the items an end marker took off the object stack into name objects.
 */
abstract class ListConverter extends ObjectBuilder {

	abstract Object toNameObjects(ArrayList<Object> list);

	@Override
	Object buildObject(ArrayList<Object> stack) {
		return toNameObjects(stack);
	}
}
