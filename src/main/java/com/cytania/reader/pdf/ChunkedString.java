package com.cytania.reader.pdf;

import java.util.ArrayList;

/**
 * Class that stores character Strings as array of TextSpan
 * 
 */
class ChunkedString {

	private TextSpan[] segments;
	String cachedString;

	private ChunkedString(TextSpan[] spans) {
		this.segments = spans;
	}

	public ChunkedString(ArrayList<TextSpan> spans) {
		segments = new TextSpan[spans.size()];
		spans.toArray(segments);
	}

	@Override
	public String toString() {
		if (cachedString == null) {
			cachedString = new String(toChars());
		}
		return cachedString;
	}

	/**
	 * Returns the number of TextSpan that make up the String, not the total
	 * number of <em>chars</em>.
	 */
	public int length() {
		return segments.length;
	}
	
	public TextSpan charAt(int i) {
		return segments[i];
	}
	
	/**
	 * Iterate over all spans and add the spanLengths to find out how many
	 * <em>chars</em> the String contains.
	 */
	private int totalLength() {
		int i = 0;
		for (TextSpan s : segments) {
			i += s.chars.length;
		}
		return i;
	}
	
	/**
	 * Enumerate the spans in this String and store them in a char[]
	 */
	char[] toChars() {
		char[] tmp = new char[totalLength()];
		int index = 0;
		for (TextSpan s : segments) {
			index = s.copyTo(tmp, index);
		}
		return tmp;
	}

	/** 
	 * Enumerate spans and store them at index position in array.
	 */
	private int copyInto(TextSpan[] array, int index) {
		for (int i = 0; i < segments.length; i++) {
			array[index + i] = segments[i];
		}
		return index + segments.length;
	}

	/** 
	 * Enumerate all Strings in list, create new array that is long enough to hold
	 * all spans, and store them in the array. Create and return a new 
	 * String (without chars).
	 */
	static ChunkedString concat(ArrayList<ChunkedString> toConcat) {
		int length = 0;
		for (ChunkedString s : toConcat) {
			length += s.length();
		}
		TextSpan[] spn = new TextSpan[length];
		int index = 0;
		for (ChunkedString s : toConcat) {
			index = s.copyInto(spn, index);
		}
		return new ChunkedString(spn);
	}
}
