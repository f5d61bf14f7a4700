/*
 * Views an inclusive start..end range of a char array without copying, so charAt sees later writes
 * to the array. toString builds its String once and caches it.
 */
package com.cytania.reader.chars;

public class SimpleCharSequence extends AbstractCharSequence {

  private char[] data;
  int start;
  int end;
  String text;

  public SimpleCharSequence(char[] chars) {
    // end is the last index, so the whole array is 0..length-1.
    this(chars, 0, chars.length - 1);
  }

  public SimpleCharSequence(char[] data, int start, int end) {
    this.data = data;
    this.start = start;
    this.end = end;
  }

  public int length() {
    // Inclusive bounds: start 2 and end 4 give a length of 3.
    return end - start + 1;
  }

  public char charAt(int i) {
    return data[start + i];
  }

  public ICharSequence subSequence(int s, int e) {
    // Both offsets are relative to this view's start, and e stays inclusive.
    return new SimpleCharSequence(data, start + s, start + e);
  }

  public String toString() {
    if (text == null) {
      text = String.valueOf(data, start, length());
    }
    return text;
  }
}
