package com.cytania.reader.iptc;

import com.adobe.xmp.XMPException;
import com.cytania.java.util.Debug;
import com.cytania.java.util.HashBag;
import com.cytania.java.util.IteratorToEnumeration;
import com.cytania.reader.xmp.XMP;
import com.cytania.reader.xmp.XMPShema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Collection of IPTC fields
 * Allows to store data fields identified by record and dataset values.
 * Every field (entry) stores data as byte array.
 */
public class IPTCEntryCollection {

    HashBag<String, IPTCEntry> entriesByKey = new HashBag<String, IPTCEntry>();
    ArrayList<IPTCEntry> entryList = new ArrayList<IPTCEntry>();
    int[] recordCounts = new int[10];

    String encoding;

    public IPTCEntryCollection() {
        this(null);
    }

    public IPTCEntryCollection(String encoding) {
        this.encoding = encoding;
    }

    public void addAll(IPTCEntryCollection c) {
        for (Enumeration<IPTCEntry> en = c.entries(); en.hasMoreElements(); ) {
            addEntry(en.nextElement());
        }
    }

    public void addEntry(IptcEntryMetaI entryMeta, byte[] d) {
        addEntry(new IPTCEntry(entryMeta.getRecord(), entryMeta.getDataset(), d, 0));
    }

    public void addEntry(IptcEntryMetaI entryMeta, String value) throws IOException {
        addEntry(new IPTCEntry(entryMeta.getRecord(), entryMeta.getDataset(), encode(value), 0));
    }

    private byte[] encode(String value) {
        if (encoding != null) {
            if (encoding.equalsIgnoreCase(STRINGS[0])) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    DataOutputStream out = new DataOutputStream(baos);
                    out.writeUTF(value);
                    out.flush();
                    return baos.toByteArray();
                } catch (IOException e) {
                    if (baos.size() > 0) {
                        return baos.toByteArray();
                    }
                    return value.getBytes();
                }
            } else {
                try {
                    return value.getBytes(encoding);
                } catch (UnsupportedEncodingException e) {
                    return value.getBytes();
                }
            }
        } else {
            return value.getBytes();
        }
    }

    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        STRINGS = strings;
        XMPShema.shemas();
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Remove entry
     *
     * @param entry data to be removed
     * @return true if was removed
     */
    public boolean removeEntry(IPTCEntry entry) {
        String key = "" + entry.record + entry.dataset;
        boolean found = entriesByKey.remove(key, entry);
        if (found) {
            entryList.remove(entry);
            --recordCounts[entry.record.record];
        }
        return found;
    }

    /**
     * Remove fields for given meta info
     *
     * @param entryMeta key
     * @return entries removed
     */
    public IPTCEntry[] remove(IptcEntryMetaI entryMeta) {
        return remove(entryMeta.getRecord() + "" + entryMeta.getDataset());
    }

    /**
     * Remove fields for key
     *
     * @param key
     * @return entries removed
     */
    public IPTCEntry[] remove(String key) {
        Object[] objects = entriesByKey.remove(key);
        IPTCEntry[] entries = new IPTCEntry[objects.length];
        for (int i = 0; i < entries.length; i++) {
            IPTCEntry e = (IPTCEntry) objects[i];
            entries[i] = e;
            entryList.remove(e);
            --recordCounts[e.record.record];
        }
        return entries;
    }

    /**
     * Add entry to this collection
     *
     * @param e
     */
    public void addEntry(IPTCEntry e) {
        IptcEntryMetaI entryMeta = e.getEntryMeta();
        String key = "" + e.record + e.dataset;
        if (!entryMeta.isRepeatable()) {
            // if not repeatable check whether we have records ... and remove them
            remove(key);
        }
        if (e.record.record >= 0 && e.record.record < recordCounts.length) {
            entriesByKey.put(key, e);
            entryList.add(e);
            ++recordCounts[e.record.record];
        }
    }

    /**
     * Get number of entries stored with given key
     *
     * @param key
     * @return number of entries stored with given key
     */
    public int getCount(String key) {
        return entriesByKey.getCount(key);
    }

    /**
     * Get number of entries stored with given key
     *
     * @param meta
     * @return number of entries stored with given key
     */
    public int getCount(IptcEntryMetaI meta) {
        String key = meta.getRecord() + "" + meta.getDataset();
        return entriesByKey.getCount(key);
    }

    /**
     * Check whether this collection contains given entry
     *
     * @param e entry to be checked
     * @return true if contains
     */
    public boolean contains(IPTCEntry e) {
        return entryList.contains(e);
    }

    /**
     * Get fields for given record
     *
     * @param record
     * @return fields for given record
     */
    public IPTCEntry[][] getEntries(IPTC_Record record) {
        String prefix = "" + record;

        ArrayList<IPTCEntry[]> list = new ArrayList<IPTCEntry[]>();
        for (Enumeration<String> en = entriesByKey.keys(); en.hasMoreElements(); ) {
            String key = en.nextElement();
            if (key.startsWith(prefix)) {
                IPTCEntry[] entries = new IPTCEntry[entriesByKey.getCount(key)];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = entriesByKey.get(key, i);
                }
                list.add(entries);
            }
        }

        IPTCEntry[][] es = new IPTCEntry[list.size()][];
        for (int i = 0; i < es.length; i++) {
            es[i] = list.get(i);
        }
        return es;
    }

    ArrayList<IPTCEntry> entriesForRecord(int record) {
        String prefix = record + "";
        ArrayList<IPTCEntry> list = new ArrayList<IPTCEntry>();
        for (Enumeration<String> en = entriesByKey.keys(); en.hasMoreElements(); ) {
            String key = en.nextElement();
            if (key.startsWith(prefix)) {
                int count = entriesByKey.getCount(key);
                for (int i = 0; i < count; i++) {
                    list.add(entriesByKey.get(key, i));
                }
            }
        }
        return list;
    }

    public Enumeration<IPTCEntry> entries(IPTC_Record record) {
        ArrayList<IPTCEntry> list = entriesForRecord(record.record);
        final Iterator<IPTCEntry> it = list.iterator();
        return new IteratorToEnumeration<IPTCEntry>(it);
    }

    /**
     * Get all keys for given record
     *
     * @param record
     * @return keys for given record
     */
    public Enumeration<String> keys(IPTC_Record record) {
        String prefix = record.record + "";

        ArrayList<String> list = new ArrayList<String>();
        for (Enumeration<String> en = entriesByKey.keys(); en.hasMoreElements(); ) {
            String key = en.nextElement();
            if (key.startsWith(prefix)) {
                list.add(key);
            }
        }

        return new IteratorToEnumeration<String>(list.iterator());
    }

    /**
     * Get all entries
     *
     * @return enumeration of all entries
     */
    public Enumeration<IPTCEntry> entries() {
        return new IteratorToEnumeration<IPTCEntry>(entryList.iterator());
    }

    /**
     * Get all keys
     *
     * @return enumeration of all keys
     */
    public Enumeration<String> keys() {
        return entriesByKey.keys();
    }

    /**
     * Get field for given record, data set and index
     *
     * @param entryMeta meta info of field to get
     * @param i index of field
     * @return entry stored in this collection
     */
    public IPTCEntry getEntry(IptcEntryMetaI entryMeta, int i) {
        String key = entryMeta.getRecord() + "" + entryMeta.getDataset();
        return entriesByKey.get(key, i);
    }

    /**
     * Get field by key and index
     *
     * @param key
     * @param i   index of field
     * @return entry stored in this collection
     */
    public IPTCEntry getEntry(String key, int i) {
        return entriesByKey.get(key, i);
    }

    /**
     * Get all fields for given record and data set
     *
     * @param entryMeta meta info of field to get
     * @return entries stored in this collection
     */
    public IPTCEntry[] getEntries(IptcEntryMetaI entryMeta) {
        return getEntries(entryMeta.getRecord() + "" + entryMeta.getDataset());
    }

    /**
     * Get all fields by key
     *
     * @param key
     * @return entries stored in this collection
     */
    public IPTCEntry[] getEntries(String key) {
        int len = entriesByKey.getCount(key);
        IPTCEntry[] ee = new IPTCEntry[len];
        for (int i = 0; i < ee.length; i++) {
            ee[i] = entriesByKey.get(key, i);
        }
        return ee;
    }

    /**
     * Get records used in this collection
     *
     * @return IPTC records used
     */
    public IPTC_Record[] getRecords() {
        int count = 0;
        for (int i = 0; i < recordCounts.length; i++) {
            if (recordCounts[i] > 0) ++count;
        }
        IPTC_Record[] records = new IPTC_Record[count];
        int j = 0;
        for (int i = 0; i < recordCounts.length; i++) {
            if (recordCounts[i] > 0) records[j++] = IPTC_Record.getRecord(i);
        }
        return records;
    }

    public String toXMP(String encoding) {
        try {
            return XMP.toString(XMP.toXMP(this, encoding));
        } catch (XMPException e) {
            Debug.print(e);
        }
        return null;
    }

    /**
     * Write all fields to data output
     *
     * @param out
     * @throws IOException
     */
    public void writeFields(OutputStream out) throws IOException {
        Enumeration<IPTCEntry> en = entries();
        while (en.hasMoreElements()) {
            IPTCEntry e = en.nextElement();
            e.writeEntry(out);
        }
    }

    public void printFields(PrintStream out) {
        for (Enumeration<String> key = entriesByKey.keys(); key.hasMoreElements(); ) {
            String k = key.nextElement();
            int count = entriesByKey.getCount(k);
            for (int i = 0; i < count; i++) {
                IPTCEntry e = entriesByKey.get(k, i);
                out.print("" + e.record.record + "" + e.dataset);
                out.print(STRINGS[1]);
                out.print(e.getEntryMeta().getName());
                out.print(STRINGS[2]);
                String v = toString(e);
                out.println(v.replace('\0', ' ').trim());
            }
        }
    }

    public String toString(IPTCEntry e) {
        if (e.record.record > 1 && e.record.record < 7 && encoding != null
                && encoding.equalsIgnoreCase(STRINGS[0])) {
            ByteArrayInputStream bais = new ByteArrayInputStream(e.d);
            DataInputStream in = new DataInputStream(bais);
            try {
                return in.readUTF();
            } catch (IOException e1) {
            }
        }
        return new String(e.d);
    }

}
