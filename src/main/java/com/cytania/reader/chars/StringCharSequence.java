/*
 * Wraps a String as an ICharSequence, delegating each call to it and inheriting equality and
 * cached hashing.
 */
package com.cytania.reader.chars;

public class StringCharSequence extends AbstractCharSequence {

  String value;

  public StringCharSequence(String value) {
    this.value = value;
  }

  public char charAt(int i) {
    return value.charAt(i);
  }

  public int length() {
    return value.length();
  }

  public ICharSequence subSequence(int start, int end) {
    // Here end is exclusive, following String.substring.
    return new StringCharSequence(value.substring(start, end));
  }

  public String toString() {
    return value;
  }
}
