/*
 * Reads a profile's tag directory from a stream: a big-endian count followed by one signature,
 * offset and size triple per tag. Entries are kept both in file order in an array and in a map
 * keyed by tag type, and the stream must be positioned at the count when the constructor runs.
 * print logs each entry in order, and tags() hands the whole table to a TagEnumerator.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Logger;

public class TagTable {

    int tagCount;
    TagEntry[] entries;
    /**
     * For duplicate types the map keeps the later entry, while the entries array still holds both.
     */
    HashMap<TagTypeI, TagEntry> entriesByType = new HashMap<TagTypeI, TagEntry>();

    public TagTable(InputStream in) throws IOException {
        tagCount = IOutils.readIntBE(in);
        // The count is read as a signed int, so a value with the top bit set is rejected here
        // rather than used as a huge loop bound.
        if (tagCount < 0) {
            throw new IOException("Invalid tag count: " + tagCount);
        }
        ArrayList<TagEntry> list = new ArrayList<TagEntry>();
        for (int i = 0; i < tagCount; i++) {
            // Each entry consumes three unsigned 32-bit values in this fixed order; reading them
            // in another order would swap signature, offset and size.
            TagTypeI type = TagType.create(IOutils.readUnsignedIntBE(in));
            long offset = IOutils.readUnsignedIntBE(in);
            long size = IOutils.readUnsignedIntBE(in);
            TagEntry e = new TagEntry(type, offset, size);
            list.add(e);
            entriesByType.put(type, e);
        }
        entries = list.toArray(new TagEntry[list.size()]);
    }

    public void print() {
        Logger log = Logger.getLogger(loggerName);
        for (int i = 0; i < tagCount; i++) {
            log.info(entries[i] + "\t" + entries[i].getInfo());
        }
    }

    public Enumeration<TagEntry> tags() {
        return new TagEnumerator(this);
    }

    ///////////////////////////////////////////////////////////////////////////////
    private final static String loggerName = decodeString("".toCharArray());

    /**
     * XORs each char in place with a five-value key cycling by position and interns the result;
     * applying it twice restores the input.
     */
    private final static String decodeString(char[] temp) {
        int i1 = 21;
        int i2 = 54;
        int i3 = 66;
        int i4 = 102;
        int i5 = 32;

        for (int i = 0; i < temp.length; i++) {
            int i2del;
            switch (i % 5) {
                case 0:
                    i2del = i1;
                    break;
                case 1:
                    i2del = i2;
                    break;
                case 2:
                    i2del = i3;
                    break;
                case 3:
                    i2del = i4;
                    break;
                default:
                    i2del = i5;
                    break;
            }
            temp[i] = (char) (temp[i] ^ i2del);
        }
        return new String(temp).intern();
    }

}
