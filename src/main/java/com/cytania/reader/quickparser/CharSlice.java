/*
 * Wraps a window of a char array as a hashable key. DigestHasher computes the window's hash once,
 * when init runs. Equality compares only the characters inside the two windows, so slices of
 * different arrays that hold the same text are equal and have the same hash.
 */
package com.cytania.reader.quickparser;

/**
 * CharSlice is a part of dictionary
 *
 */
class CharSlice {

    int offset;
    int length;
    private char[] chars;
    private int cachedIndex;
    int hash;

    /**
     * Leaves chars null, so init must run before hashCode, equals or toString is used.
     */
    CharSlice() {
    }

    public CharSlice(char[] chars) {
        init(chars, 0, chars.length);
    }

    public CharSlice(char[] chars, int offset, int length) {
        init(chars, offset, length);
    }

    /**
     * The array is kept by reference, and the hash is computed only here, so later edits to the
     * array change equals and toString but not the stored hash.
     */
    void init(char[] chars, int offset, int length) {
        this.offset = offset;
        this.length = length;
        this.chars = chars;
        this.cachedIndex = -1;
        Hasher hasher = new DigestHasher();
        hasher.setStart(offset);
        hasher.setLength(length);
        hash = hasher.hashcode(chars);
    }

    public int hashCode() {
        return hash;
    }

    public String toString() {
        return new String(chars, offset, length);
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSlice) {
            CharSlice cs = (CharSlice) obj;
            if (length == cs.length) {
                for (int i = 0; i < length; i++) {
                    char ch = chars[i + offset];
                    char lCh = cs.chars[i + cs.offset];
                    if (ch != lCh) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
