package com.cytania.reader.pdf;

import com.cytania.java.event.EventSource;
import com.cytania.reader.qp.ObjectEndMarkerI;
import com.cytania.reader.qp.ObjectStack;

import java.util.ArrayList;

/**
 * Object stack of the PDF parser. Text between keywords arrives as strings; an end marker splits
 * them into objects (numbers, names, keywords) and builds the closed object from them.
 */
class ObjectStack2 extends ObjectStack {

	ObjectStack2(EventSource parent) {
		super(parent);
	}

	/**
	 * A container takes everything down to its start marker, any other marker its object count
	 * from the top. The built objects are pushed in their place.
	 */
	@Override
	protected void finishObject(ObjectEndMarkerI end) {
		ArrayList<Object> items = new ArrayList<Object>();
		if (end.isContainer()) {
			Object start = end.getStartMarker();
			for (Object o = stack.pop(); o != start; o = stack.pop()) {
				if (o instanceof String) {
					items.addAll(0, split((String) o));
				} else {
					items.add(0, o);
				}
			}
		} else {
			if (end.isCloseNameFirst() && stack.peek() instanceof String) {
				for (PdfObject o : split((String) stack.pop())) {
					stack.push(o);
				}
			}
			for (int i = 0; i < end.getObjectCount(); i++) {
				items.add(0, stack.pop());
			}
		}
		for (PdfObject o : (PdfObject[]) end.createObject(items)) {
			pushObject(o);
		}
	}

	/**
	 * The objects of the whitespace-separated words of text.
	 */
	ArrayList<PdfObject> split(String text) {
		ArrayList<PdfObject> res = new ArrayList<PdfObject>();
		for (String word : text.trim().split("\\s+")) {
			if (word.length() > 0) {
				res.add(ObjectFactory2.getInstance().createObject(word));
			}
		}
		return res;
	}

	/**
	 * Text joins the text below it after a space, so that a name read up to its delimiter stays
	 * a word of its own.
	 */
	@Override
	public void push(String out) {
		super.push(" " + out);
	}

	@Override
	protected boolean isNumeric(String s) {
		return PdfCharacters.isNumericString(s);
	}

	@Override
	public void pushObject(Object object) {
		fireActionEvent(object);
		stack.push(object);
	}
}
