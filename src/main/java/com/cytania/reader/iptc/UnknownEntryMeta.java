/*
 * Describes an IPTC dataset that has no known definition, keeping only its record and dataset
 * number. It wraps an EntryMeta named with this class's fixed string, with maxSize -1 and a repeat
 * count of 1. It forwards every query to that EntryMeta except getType, which always answers
 * TYPE_UNKNOWN.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.xmp.XmpProperty;

class UnknownEntryMeta implements IptcEntryMetaI {
    EntryMeta entryMeta;

    public UnknownEntryMeta(IPTC_Record record, int dataset) {
        // Relies on the static string being set already; class initialization runs the static
        // block before any instance is built. isRepeatable reads EntryMeta's repeatable flag,
        // which this constructor leaves false, matching the count of 1.
        entryMeta = new EntryMeta(record, dataset, errorMessage).setMaxSize(-1L).setRepeatCount(1);
    }

    private static final String errorMessage;

    static {
        // decodes the XOR-masked name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    /**
     * Final, so a subclass cannot report another type.
     */
    public final IPTC.MetaType getType() {
        return IPTC.MetaType.TYPE_UNKNOWN;
    }

    public boolean isCustom() {
        return entryMeta.isCustom();
    }

    public boolean isRepeatable() {
        return entryMeta.isRepeatable();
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
