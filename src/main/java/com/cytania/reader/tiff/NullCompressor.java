/*
 * Compressor that adds nothing beyond passing the blob to the base class.
 */
package com.cytania.reader.tiff;

import java.sql.Blob;

public class NullCompressor extends Compressor {
    public NullCompressor(Blob blob) {
        super(blob);
    }
}
