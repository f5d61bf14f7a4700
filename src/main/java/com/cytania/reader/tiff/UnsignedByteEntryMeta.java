/*
 * Shows a byte-array entry as each byte's unsigned decimal value, concatenated without separators.
 */
package com.cytania.reader.tiff;

class UnsignedByteEntryMeta extends ByteEntryMeta {
    UnsignedByteEntryMeta(String name, int tag, int mode) {
        super(name, tag, mode);
    }

    public String toString(IFD_Entry entry) {
        // The entry value must be a byte array, or the cast throws.
        byte[] x = (byte[]) entry.get.value();
        String str = "";
        for (int i = 0; i < x.length; i++) {
            // Masking gives 0–255, so bytes {1, -1} give "1255".
            str += x[i] & 255;
        }
        return str;
    }

}
