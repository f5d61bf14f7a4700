/*
 * Serves byte ranges of an image stored in a JDBC Blob as fixed-size blocks in reverse order.
 * getBytes maps each logical block index through reverseBlockIndex to its stored block and copies
 * the requested range into one array, while computeLength reports the blob's length.
 */
package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * read Image data from SQL BLOB
 */
class SqlBlobAdapter extends IBlob {

    int blockSize;
    int blockCount;
    Blob blob;

    SqlBlobAdapter(int blockSize, int blockCount, Blob blob) {
        this.blockCount = blockCount;
        this.blockSize = blockSize;
        this.blob = blob;
    }

    @Override
    public byte[] getBytes(long pos, int limit) {
        byte[] data = null;
        try {
            long e = Math.min(pos + limit, blob.length());
            // The range is clipped to the blob's end, so with length 12, pos 10 and limit 4 the
            // array holds 2 bytes.
            data = new byte[(int) Math.min(e - pos, limit)];
            int startBlock = (int) (pos / blockSize);
            // Rounds the end up to a whole block and caps it at blockCount, e.g. blockSize 4 and e
            // 9 give block 3.
            int endBlock = Math.min((int) ((e + blockSize - 1) / blockSize), blockCount);
            int startOffset = (int) (pos % blockSize);
            ByteArrayOutputStream2 out = new ByteArrayOutputStream2(data, false);
            int writed = 0;

            int blockStart;
            blockStart = reverseBlockIndex(startBlock);

            byte[] block = blob.getBytes(blockStart * blockSize, blockSize);
            // The first block is copied from startOffset, skipping the bytes before pos within it.
            out.write(block, startOffset, blockSize - startOffset);
            writed = blockSize - startOffset;

            for (int i = startBlock + 1; i < endBlock; i++) {
                blockStart = reverseBlockIndex(i);

                block = blob.getBytes(blockStart * blockSize, blockSize);
                out.write(block);
                writed += block.length;
            }
        } catch (Exception e) {
            // On failure the result is null if the array was not yet made, otherwise possibly only
            // partly filled.
            Debug.print(e);
        }
        return data;
    }

    // blocks are stored in the blob in reverse order
    private int reverseBlockIndex(int i) {
        // With blockCount 3, logical block 0 maps to stored block 2.
        return blockCount - 1 - i;
    }

    @Override
    protected long computeLength() throws IOException {
        try {
            return blob.length();
        } catch (SQLException e) {
            // SQLException is rethrown wrapped in an IOException.
            throw new IOException(e);
        }
    }

}
