/*
 * Runs ChunkReader over a stream and tells PNG, JNG and MNG signatures apart. readChunks adds
 * chunks to v until the input ends, the reader returns null, or a chunk's type is in types; that
 * last chunk is still added. Any Throwable goes to Debug.error, and v keeps the chunks read before
 * it.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Debug;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;

class ChunkUtils {

    static final byte[] emptyBytesA = new byte[0];
    static final byte[] emptyBytesB = new byte[0];
    static final byte[] emptyBytesC = new byte[0];

    static void readChunks(ArrayList<PngChunk> v, RandomAccessInput in, int[] types) {
        PngChunk chunk = null;

        ChunkReader reader = new ChunkReader();

        try {
            while (true) {
                if (in.getFilePointer() >= in.length()) {
                    break;
                }
                chunk = reader.readChunk(in);
                if (chunk == null) break;
                v.add(chunk);

                // The match uses the type exactly as read, so here letter case matters, unlike in
                // ChunkReader's switch.
                if (matchesType(chunk, types)) {
                    break;
                }
            }
        } catch (Throwable e) {
            Debug.error(e);
        }
    }

    static boolean matchesType(PngChunk chunk, int[] types) {
        int type = chunk.type;
        for (int index = 0; index < types.length; index++) {
            if (type == types[index]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads exactly n bytes; a stream with fewer bytes throws from readByte before detection.
     */
    static int readFormat(DataInput in, int n) throws IOException {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = in.readByte();
        }

        return detectFormat(bytes);
    }


    /**
     * Checks PNG, then JNG, then MNG, giving 1, 2 or 4, and -1 when none matches.
     */
    static int detectFormat(byte[] bytes) {
        if (PngFile.isPNG(bytes))
            return 1;
        if (PngFile.isJNG(bytes))
            return 2;
        if (PngFile.isMNG(bytes))
            return 4;
        return -1;
    }


}
