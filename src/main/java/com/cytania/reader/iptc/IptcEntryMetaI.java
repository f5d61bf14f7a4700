/*
 * Read-only description of an IPTC dataset, implemented by EntryMeta and by the custom and unknown
 * wrappers that delegate to it.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.XmpProperty;

public interface IptcEntryMetaI {
    XmpProperty getProperty();

    IPTC.MetaType getType();

    boolean isCustom();

    boolean isRepeatable();

    int getRepeatCount();

    IPTC_Record getRecord();

    int getDataset();

    String getName();

    long getMaxSize();
}
