/*
 * Minimal read-only char sequence contract shared by the array, byte, string and list
 * implementations.
 */
package com.cytania.reader.chars;

public interface ICharSequence {
	public int length();
	public char charAt(int i);
	public ICharSequence subSequence(int start, int end);
	public String toString();
}
