/*
 * Joins the data arrays of the given chunks into one byte stream in array order: read() wraps each
 * chunk's data in a ByteArrayInputStream, moves on to the next chunk when the current one runs
 * out, and returns -1 on that call and every later one once all chunks are used.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.PngChunk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the data of a sequence of chunks as one continuous stream.
 */
class PngChunkInputStream extends InputStream {

    PngChunk[] chunks;
    ByteArrayInputStream currentChunkStream;
    int chunkIndex;
    boolean finished;

    public PngChunkInputStream(PngChunk[] chunks) {
        this.chunks = chunks;
    }

    @Override
    public int read() throws IOException {
        if (finished) return -1;
        if (currentChunkStream == null) {
            if (chunkIndex >= chunks.length) {
                finished = true;
                return -1;
            } else {
                currentChunkStream = new ByteArrayInputStream(chunks[chunkIndex++].getData());
            }
        }
        int r = currentChunkStream.read();
        if (r == -1) {
            // current chunk exhausted, continue with the next one
            currentChunkStream = null;
            // The recursive call skips chunks with empty data, so a run of empty chunks adds one
            // stack frame per chunk.
            return read();
        }
        return r;
    }

}
