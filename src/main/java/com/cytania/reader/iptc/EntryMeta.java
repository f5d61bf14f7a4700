/*
 * Holds the descriptive data for one IPTC dataset: record, dataset number, name, size limit,
 * repeat settings and an optional XMP property. Its setters return the same object, so callers can
 * chain them after the three-argument constructor, as the wrappers that implement IptcEntryMetaI
 * do.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.XmpProperty;

class EntryMeta implements IptcEntryMetaI {
    private IPTC_Record record;
    private int dataset;
    private String name;
    private long maxSize;
    private int repeatCount;
    /**
     * Kept separately from repeatCount; neither value is derived from the other here.
     */
    private boolean repeatable;
    private IPTC.MetaType type;
    private boolean custom;
    private XmpProperty property;

    /**
     * Leaves maxSize and repeatCount at 0, repeatable false and property null until the setters
     * are called.
     */
    EntryMeta(IPTC_Record record, int dataset, String name) {
        this.record = record;
        this.dataset = dataset;
        this.name = name;
    }

    /**
     * Sets the repeatable flag but not repeatCount, so getRepeatCount returns 0 for objects made
     * here.
     */
    EntryMeta(IPTC_Record record, int dataset, String name, long maxSize, boolean repeatable) {
        this.record = record;
        this.dataset = dataset;
        this.name = name;
        this.maxSize = maxSize;
        this.repeatable = repeatable;
    }

    public int getDataset() {
        return dataset;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public String getName() {
        return name;
    }

    @Override
    public XmpProperty getProperty() {
        return property;
    }

    public IPTC_Record getRecord() {
        return record;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public IPTC.MetaType getType() {
        return type;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    EntryMeta setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    EntryMeta setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    EntryMeta setProperty(XmpProperty property) {
        this.property = property;
        return this;
    }
}
