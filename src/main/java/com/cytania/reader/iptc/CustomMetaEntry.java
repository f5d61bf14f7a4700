/*
 * Describes one user-defined IPTC dataset. Each instance builds an EntryMeta holding the record,
 * dataset number, name, size limit and repeat count, and answers the IptcEntryMetaI queries by
 * delegating to it. It also registers itself in its owner's byName and byKey maps while it is
 * being constructed. Lookups on the owner can therefore find an entry as soon as its constructor
 * returns, keyed either by name or by the record and dataset joined with a colon.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.XmpProperty;

class CustomMetaEntry implements IptcEntryMetaI {
    final CustomEntryMeta owner;
    EntryMeta entryMeta;

    /**
     * Registration happens inside the constructor, so building an entry is all a caller does to
     * add it to the owner. A second entry with the same name or record:dataset key is put under
     * the same map key.
     */
    public CustomMetaEntry(CustomEntryMeta owner, IPTC_Record record, int dataset, String name, long maxSize, int repeatCount) {
        this.owner = owner;
        entryMeta = new EntryMeta(record, dataset, name);
        entryMeta.setMaxSize(maxSize);
        entryMeta.setRepeatCount(repeatCount);
        owner.byName.put(name, this);
        owner.byKey.put(record + ":" + dataset, this);
    }

    /**
     * Same as the other constructor, but also links the dataset to an XMP property that
     * getProperty returns later.
     */
    public CustomMetaEntry(CustomEntryMeta owner, IPTC_Record record, int dataset, String name, long maxSize, int repeatCount, XmpProperty property) {
        this.owner = owner;
        entryMeta = new EntryMeta(record, dataset, name);
        entryMeta.setMaxSize(maxSize);
        entryMeta.setRepeatCount(repeatCount);
        entryMeta.setProperty(property);
        owner.byName.put(name, this);
        owner.byKey.put(record + ":" + dataset, this);
    }

    public IPTC.MetaType getType() {
        return IPTC.MetaType.TYPE_CUSTOM;
    }

    public boolean isCustom() {
        return entryMeta.isCustom();
    }

    /**
     * Derived from the count rather than from EntryMeta's repeatable flag: a count of 1 gives
     * false, and a count of 3 gives true.
     */
    public boolean isRepeatable() {
        return entryMeta.getRepeatCount() > 1;
    }

    public int getRepeatCount() {
        return entryMeta.getRepeatCount();
    }

    public IPTC_Record getRecord() {
        return entryMeta.getRecord();
    }

    public int getDataset() {
        return entryMeta.getDataset();
    }

    public String getName() {
        return entryMeta.getName();
    }

    public long getMaxSize() {
        return entryMeta.getMaxSize();
    }

    @Override
    public XmpProperty getProperty() {
        return entryMeta.getProperty();
    }
}
