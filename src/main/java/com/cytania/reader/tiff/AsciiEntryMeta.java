/*
 * Renders an entry's raw bytes as text, decoding them with the platform default charset; if
 * reading them fails, it logs the error and falls back to the parent's rendering.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

class AsciiEntryMeta extends ByteEntryMeta {
    AsciiEntryMeta(String name, int tag, int mode) {
        super(name, tag, mode);
    }

    public String toString(IFD_Entry entry) {
        try {
            return new String(entry.get.rawValue());
        } catch (IOException e) {
            Debug.print(e);
        }
        return super.toString(entry);
    }
}
