/*
 * Growable char buffer: add appends into the chars array through ensureCapacity, and length counts
 * the used slots. trim and compact cut the array down to exactly the used chars. subSequence
 * shares the array without copying, so it sees later changes to it.
 */
package com.cytania.reader.chars;

public class CharList implements ICharSequence {

  /**
   * Shared empty array used as the starting and cleared state, so a new list allocates nothing
   * until the first add.
   */
  final static char[] emptyChars = new char[0];

  protected char[] chars = emptyChars;
  protected int length;

  public int size() {
    return length;
  }

  public boolean isEmpty() {
    if (length == 0) {
      return true;
    }
    return false;
  }

  public boolean add(char theChar) {
    ensureCapacity(length + 1);
    chars[length++] = theChar;
    return true;
  }

  protected void ensureCapacity(int recommendedCapacity) {
    if (recommendedCapacity > chars.length) {
      char[] oldData = chars;
      // Grows by ten: from capacity 10, a request for 11 gives 20, while a request for 35 gives 35
      // directly.
      int newCapicty = chars.length + 10;
      if (newCapicty < recommendedCapacity) {
        newCapicty = recommendedCapacity;
      }
      chars = new char[newCapicty];
      // Only the used slots are copied into the new array.
      System.arraycopy(oldData, 0, chars, 0, length);
    }
  }


  public boolean remove(char theChar) {
    // indexOf returns -1 for an absent char, which removeAt turns into false.
    return removeAt(indexOf(theChar));
  }

  boolean removeAt(int index) {
    if (index < 0 || index > length) {
      return false;
    }

    {
      // Shifts the tail left one slot over the removed char: with length 5 and index 1, three
      // chars move.
      int numMoved = length - index - 1;
      if (numMoved > 0) {
        System.arraycopy(chars, index + 1, chars, index, numMoved);
      }
    }
    length--;
    return true;
  }

  public boolean contains(char theChar) {
    if (indexOf(theChar, 0) >= 0) {
      return true;
    }
    return false;
  }

  public int indexOf(char theChar) {
    return indexOf(theChar, 0);
  }

  public int indexOf(char theChar, int startsearchPos) {
    for (int i = startsearchPos, length = this.length; i < length; i++) {
      if (theChar == chars[i]) {
        return i;
      }
    }
    return -1;
  }

  public void trim() {
    int start = 0;
    int length = this.length;

    for (int i = 0, l = this.length; i < l; i++) {
      char theChar = chars[i];
      // Chars below 33, that is space and control chars, count as whitespace.
      if (theChar >= (char) 33) {
        break;
      }
      start++;
      length--;
    }
    // Scans back from the end of the range kept by the first loop, and stops at zero length so
    // that an all-whitespace list becomes empty.
    for (int i = 0, l = this.length; i < l; i++) {
      if (length <= 0) {
        break;
      }
      char theChar = chars[start + length - 1];
      if (theChar >= (char) 33) {
        break;
      }
      length--;
    }
    // Nothing was stripped, so the current array is kept.
    if (start == 0 && length == this.length) {
      return;
    }
//*** allocate new array ************
    {
      // The new array is sized to the kept chars, so trim also drops spare capacity.
      char[] oldArray = new char[length];
      System.arraycopy(chars, start, oldArray, 0, length);
      chars = oldArray;
      this.length = length;
    }
  }

  public void compact() {
    if (length < chars.length) {
      char[] oldArray = new char[length];
      System.arraycopy(chars, 0, oldArray, 0, length);
      chars = oldArray;
    }
  }

  public String toString() {
    // Trims the capacity first, since new String(chars) takes the whole array.
    compact();
    return new String(chars);
  }

  public int length() {
    return length;
  }

  public char charAt(int index) {
    return chars[index];
  }

  public char[] getChars() {
    // Copies the whole backing array, spare capacity included, not just the first length chars.
    char[] copy = new char[chars.length];
    System.arraycopy(chars, 0, copy, 0, chars.length);
    return copy;
  }

  public char[] getCharsInverted() {
    // Reversed over the full array length, so any unused slots come first.
    char[] buf = new char[chars.length];
    for (int i = 0, l = buf.length; i < l; i++) {
      buf[i] = chars[chars.length - 1 - i];
    }
    return buf;
  }

  /**
   * Returns the characters from start to end (inclusive) as a sequence backed by this list's array.
   */
  public ICharSequence subSequence(int start, int end) {
    return new SimpleCharSequence(chars, start, end);
  }

  public void clear() {
    // Swaps in the shared empty array rather than clearing the old one.
    chars = emptyChars;
    length = 0;
  }


  public static int tally = 0;

}
