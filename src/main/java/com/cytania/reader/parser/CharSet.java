/*
 * CharList that skips duplicates: add appends a character only if absent and returns false
 * otherwise.
 */
package com.cytania.reader.parser;

import com.cytania.reader.chars.CharList;

public class CharSet extends CharList {
    public CharSet() {
	super();
    }

    public boolean add(char c) {
	if (!contains(c)) {
	    ensureCapacity(length + 1);
	    chars[length++] = c;
	    return true;
	}
	return false;
    }
}
