/*
 * Records parsed tokens as Entry objects, both on a stack in parse order and in a HashBag keyed by
 * token, so repeats of one token can be fetched by index. Argument lists always go to the most
 * recent entry.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.HashBag;
import com.cytania.java.util.Stack;
import com.cytania.reader.chars.ICharSequence;

class EntryDictionary {

	Stack<Entry> entries = new Stack<Entry>();
	HashBag<Object, Entry> bag = new HashBag<Object, Entry>();
	CharTree charTree;

	EntryDictionary() {
		this(Arguments.defaultTree);
	}

	EntryDictionary(CharTree tree) {
		this.charTree = tree;
	}

	Entry addEntry(Object token, long offset) {
		Entry e = new Entry();
		e.value = token;
		e.offset = offset;
		entries.push(e);
		bag.put(token, e);
		return e;
	}

	/**
	 * Appends one Arguments built from args to the latest entry; a second parameter list for the
	 * same token grows the array from 1 to 2 by copying.
	 */
	Entry attachArguments(ICharSequence[] args, long paramEndOffset) {
		Entry e = entries.peek();
		e.paramEndOffset = paramEndOffset;
		Arguments c = Arguments.create((ICharSequence) e.value, charTree);
		c.setArguments(args);
		// NO_ARGUMENTS is compared by reference as the marker that no list has been attached yet.
		if (e.arguments != Entry.NO_ARGUMENTS) {
			Arguments[] as = new Arguments[e.arguments.length + 1];
			System.arraycopy(e.arguments, 0, as, 0, e.arguments.length);
			as[as.length - 1] = c;
			e.arguments = as;
		} else {
			e.arguments = new Arguments[]{c};
		}
		return e;
	}

	public Entry peek() {
		return entries.peek();
	}
}
