/*
 * Represents a range of a char array as a key. Its hash is a DigestHasher value computed once in
 * assign, and equality compares the covered chars one by one, so slices of different arrays with
 * the same text are equal and hash alike.
 */
package com.cytania.reader.qp;

class CharSlice {
    int start;
    int length;
    private char[] chars;
    private int mark;
    int hash;

    CharSlice() {
    }

    public CharSlice(char[] chars) {
        super();
        assign(chars, 0, chars.length);
    }

    public CharSlice(char[] chars, int start, int length) {
        super();
        assign(chars, start, length);
    }

    /**
     * The array is kept by reference, so later writes to it change toString and equals but not the
     * cached hash.
     */
    void assign(char[] chars, int start, int length) {
        this.start = start;
        this.length = length;
        this.chars = chars;
        mark = -1;
        // A new DigestHasher is created for every assign.
        HashFunction hf = new DigestHasher();
        hf.setStart(start);
        hf.setLength(length);

        hash = hf.hashcode(chars);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return new String(chars, start, length);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSlice) {
            CharSlice other = (CharSlice) obj;
            if (length != other.length) {
                return false;
            }
            boolean equal = true;
            for (int i = 0; i < length; i++) {
                char c1 = chars[i + start];
                char c2 = other.chars[i + other.start];
                if (c1 != c2) {
                    equal = false;
                    break;
                }
                // With testFlag set, only the first char is compared.
                if (QuickParser.testFlag) {
                    break;
                }
            }
            return equal;
        }
        return false;

    }


}
