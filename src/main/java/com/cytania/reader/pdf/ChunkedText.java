/*
 * Holds a fixed array of TextChunk objects and builds one string by copying each chunk's
 * characters in order. toString caches that string after the first call. concat joins several
 * instances into a new one by first counting their chunks and then copying the chunk references
 * into a single array, so the chunks are shared rather than copied.
 */
package com.cytania.reader.pdf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collection of TextChunk objects
 */
class ChunkedText {
    private TextChunk[] parts;
    String cachedString;

    private ChunkedText(TextChunk[] parts) {
        this.parts = parts;
    }

    public ChunkedText(ArrayList<TextChunk> list) {
        this.parts = new TextChunk[list.size()];
        list.toArray(parts);
    }

    @Override
    public String toString() {
        // parts is only assigned in the constructors, so the cached string stays in step with the
        // chunks.
        if (cachedString == null) {
            cachedString = new String(toChars());
        }
        return cachedString;
    }

    /**
     * Counts chunks, not characters; the character count comes from totalLength.
     */
    public int length() {
        return parts.length;
    }

    public TextChunk charAt(int index) {
        return parts[index];
    }

    private int totalLength() {
        int len = 0;
        for (int i = 0; i < parts.length; i++) {
            // The summed character counts size the buffer in toChars exactly.
            len += parts[i].chars.length;
        }
        return len;
    }

    char[] toChars() {
        char[] result = new char[totalLength()];
        int offset = 0;
        for (int i = 0; i < parts.length; i++) {
            // The returned value becomes the start for the next chunk; chunks of 3 and 2
            // characters fill positions 0–2 and then 3–4.
            offset = parts[i].copyChars(result, offset);
        }
        return result;
    }

    private int copyInto(TextChunk[] tc, int start) {
        for (int i = 0; i < parts.length; i++) {
            tc[start + i] = parts[i];
        }
        return start + parts.length;
    }

    static ChunkedText concat(ArrayList<ChunkedText> texts) {
        int len = 0;
        for (Iterator iterator = texts.iterator(); iterator.hasNext(); ) {
            ChunkedText cts = (ChunkedText) iterator.next();
            len += cts.length();
        }
        // The first pass only sums chunk counts, so the array is allocated once at its final size.
        TextChunk[] chunks = new TextChunk[len];
        int offset = 0;
        for (Iterator iterator = texts.iterator(); iterator.hasNext(); ) {
            ChunkedText cts = (ChunkedText) iterator.next();
            // copyInto returns start plus its chunk count, so each text's chunks land right after
            // the previous text's.
            offset = cts.copyInto(chunks, offset);
        }
        return new ChunkedText(chunks);
    }
}
