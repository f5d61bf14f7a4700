/*
 * Gives char sequences content-based equality and a String-style hash. equals accepts any
 * ICharSequence or a String and compares the lengths first, then each char in order. hashCode
 * folds the chars with the multiplier 31 and caches the result.
 */
package com.cytania.reader.chars;

/**
 * Abstract implementation of ICharSequence, contains equals and hashCode methods
 */
abstract class AbstractCharSequence implements ICharSequence{

  /**
   * Zero means not yet computed, so a sequence whose hash really is zero is rehashed on every
   * call.
   */
  int cachedHash;

  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o instanceof ICharSequence) {
      return equals((ICharSequence) o);
    }
    if (o instanceof String) {
      return equals((String) o);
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

  public boolean equals(String data) {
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
    if (cachedHash == 0) {
      int h = 0;
      for (int i = 0, l = length(); i < l; i++) {
        // For "ab": h = 97, then 31*97+98 = 3105, the same value String.hashCode gives.
        h = 31 * h + charAt(i);
      }
      cachedHash = h;
    }
    return cachedHash;
  }
}
