/*
 * Entry description that only forwards each constructor to IFDEntryMeta and reports a constant
 * category; AsciiEntryMeta and UnsignedByteEntryMeta build on it.
 */
package com.cytania.reader.tiff;

class ByteEntryMeta extends IFDEntryMeta {

    public ByteEntryMeta(String name, int tag) {
        super(name, tag);
    }

    public ByteEntryMeta(String name, int tag, int[] values) {
        super(name, tag, values);
    }

    public ByteEntryMeta(String name, int tag, int allowedValueType) {
        super(name, tag, allowedValueType);
    }

    public ByteEntryMeta(String name, int tag, int allowedValueType, int tiffType) {
        super(name, tag, allowedValueType, tiffType);
    }

    public String getCategory() {
        return "";
    }
}
