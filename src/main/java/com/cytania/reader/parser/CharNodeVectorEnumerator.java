/*
 * Enumerates the first count slots of a CharNodeVector's nodes array in order, advancing one index
 * per call.
 */
package com.cytania.reader.parser;

import java.util.Enumeration;

class CharNodeVectorEnumerator implements Enumeration<CharNode> {

	int index;
	final CharNodeVector vec;

	CharNodeVectorEnumerator(CharNodeVector v) {
		vec = v;
		index = 0;
	}

	public boolean hasMoreElements() {
		return index < vec.count;
	}

	public CharNode nextElement() {
		return vec.nodes[index++];
	}
}
