package com.cytania.reader.pdf;

import java.util.Enumeration;

class SubstringEnumeration implements Enumeration<String> {

    /** The enumerated String */
    String source;
    
    /** Current position */
    int position;
    
    /** number of chars in each substring */
    int chunkSize;

	/** Create a new SubstringEnumeration */
	SubstringEnumeration(String chars, int size) {
		this.source = chars;
		this.chunkSize = size;
		if (size < 1) {
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Returns whether more substrings can be returned
	 */
	public boolean hasMoreElements() {
		return position < source.length(); 
	}
	
	/** Return the next substring */
	public String nextElement() {
		String s = source.substring(position, Math.min(position + chunkSize, source.length()));
		position += chunkSize;
		return s;
	}
}
