/*
 * Splits a string into consecutive pieces of a fixed size and hands them out one at a time; the
 * last piece may be shorter.
 */
package com.cytania.reader.pdf;

import java.util.Enumeration;

class ChunkEnumeration implements Enumeration<String> {
    String source;
    int chunkSize;
    int position;

    private ChunkEnumeration(String source, int chunkSize) {
        this.source = source;
        this.chunkSize = chunkSize;
        // A size below one would never move position forward, so hasMoreElements would stay true
        // forever.
        if (chunkSize < 1) throw new IllegalArgumentException();
    }

    public boolean hasMoreElements() {
        return position < source.length();
    }

    public String nextElement() {
        // Example: "abcde" with size 2 gives "ab", "cd", then "e", because min keeps the end
        // inside the string.
        String substring = source.substring(position, Math.min(position + chunkSize, source.length()));
        position += chunkSize;
        return substring;
    }

    ChunkEnumeration(String source, int chunkSize, ChunkEnumeration unused) {
        this(source, chunkSize);
    }
}
