/*
 * IFD entry descriptor whose toString renders the entry's value offset, cast to int, through the
 * inherited int2str helper.
 */
package com.cytania.reader.tiff;

class FlashpixVersionMeta extends IFDEntryMeta {

    FlashpixVersionMeta(String name, int tag, int type, int count) {
        super(name, tag, type, count);
    }

    // formats the value offset with int2str
    @Override
    public String toString(IFD_Entry entry) {
        return int2str((int) entry.getValueOffset());
    }
}
