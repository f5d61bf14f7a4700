/*
 * Views a range of a byte array as chars, widening each byte by a plain cast, so byte values above
 * 127 sign-extend (byte -1 becomes 0xFFFF). subSequence shares the same array, and equals and
 * hashCode compare content with any ICharSequence.
 */
package com.cytania.reader.chars;

public class BCharSequence implements ICharSequence {

  byte[] bytes;
  int offset;
  int count;

  public BCharSequence(byte[] bytes) {
    this(bytes, 0, bytes.length);
  }

  public BCharSequence(byte[] bytes, int offset, int count) {
    // Only a negative count is rejected here; offset and the end of the range go unchecked, so bad
    // bounds surface later in charAt.
    if (count < 0) {
      throw new IndexOutOfBoundsException();
    }
    this.bytes = bytes;
    this.offset = offset;
    this.count = count;
  }

  public char charAt(int index) {
    return (char) bytes[index + offset];
  }

  public ICharSequence subSequence(int start, int end) {
    // end is exclusive here: subSequence(1, 4) gives count 3 starting at offset+1.
    return new BCharSequence(bytes, offset + start, end - start);
  }

  public String toString() {
    // Decodes with the platform default charset, which can differ from the per-byte cast in
    // charAt.
    return new String(bytes, offset, count);
  }

  public int length() {
    return count;
  }

  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o instanceof ICharSequence) {
      return equals((ICharSequence) o);
    }
    return false;
  }

  public boolean equals(ICharSequence data) {
    {
      if (length() != data.length()) {
        return false;
      }


      for (int i = 0, length = length(); i < length; i++) {
        if (charAt(i) != data.charAt(i)) {
          return false;
        }
      }
      return true;
    }
  }

  public int hashCode() {
    // Computed on each call, without caching, using the same 31-based formula as
    // AbstractCharSequence.
    int hash = 0;
    for (int i = 0; i < count; i++) {
      hash = 31 * hash + charAt(i);
    }
    return hash;
  }
}
