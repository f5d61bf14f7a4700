/*
 * Keeps entries in step across a list, in insertion or sorted order, and two hash maps keyed by
 * entry name and by tag as a decimal string. add, insert, replace and both removals update all
 * three. Name and tag lookups use the maps, while positional access, enumeration and toArray use
 * the list.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.IteratorToEnumeration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * IfdEntryTable represents collection of IFD entries
 */
class IfdEntryTable {
    private HashMap<String, IFD_Entry> entriesByName = new HashMap<String, IFD_Entry>();
    private HashMap<String, IFD_Entry> entriesByTag = new HashMap<String, IFD_Entry>();
    private ArrayList<IFD_Entry> entryList = new ArrayList<IFD_Entry>();

    /**
     * A second entry with a name or tag already present replaces the first in that map, while the
     * list keeps both.
     */
    void add(IFD_Entry entry) {
        entriesByName.put(entry.get.entryMeta().getName(), entry);
        entriesByTag.put("" + entry.tag, entry);
        entryList.add(entry);
    }

    IFD_Entry removeByName(String name) {
        IFD_Entry entry = entriesByName.remove(name);
        if (entry == null) return null;
        entriesByTag.remove("" + entry.tag);
        // Removes the first list element equal to the entry.
        entryList.remove(entry);
        return entry;
    }

    IFD_Entry removeByTag(int tag) {
        IFD_Entry entry = entriesByTag.remove("" + tag);
        if (entry == null) return null;
        entriesByName.remove(entry.get.entryMeta().getName());
        entryList.remove(entry);
        return entry;
    }

    IFD_Entry getByName(String name) {
        return entriesByName.get(name);
    }

    IFD_Entry getByTag(int tag) {
        return entriesByTag.get("" + tag);
    }

    IFD_Entry getAt(int index) {
        // An index at or past size gives null rather than an exception.
        if (index < entryList.size()) return entryList.get(index);
        return null;
    }

    void insert(int index, IFD_Entry entry) {
        entriesByName.put(entry.get.entryMeta().getName(), entry);
        entriesByTag.put("" + entry.tag, entry);
        entryList.add(index, entry);
    }

    IFD_Entry replace(int index, IFD_Entry entry) {
        // ArrayList.set rejects an index outside the list, so replace cannot append. The old
        // entry's keys are dropped before the new ones are added.
        IFD_Entry oldEntry = entryList.set(index, entry);
        IFDEntryMeta meta = oldEntry.get.entryMeta();
        entriesByName.remove(meta.getName());
        entriesByTag.remove("" + oldEntry.tag);
        IFDEntryMeta m = entry.get.entryMeta();
        entriesByName.put(m.getName(), entry);
        entriesByTag.put("" + entry.tag, entry);
        return oldEntry;
    }

    Enumeration<IFD_Entry> entries() {
        return new IteratorToEnumeration<IFD_Entry>(entryList.iterator());
    }

    Enumeration<String> keyNames() {
        return new IteratorToEnumeration<String>(entriesByName.keySet().iterator());
    }

    int size() {
        return entryList.size();
    }

    IFD_Entry[] toArray() {
        IFD_Entry[] array = new IFD_Entry[size()];
        entryList.toArray(array);
        return array;
    }

    void sortByTag() {
        // Only the list is reordered, and the maps stay as they were. Arrays.sort keeps entries
        // with equal tags in their previous order.
        IFD_Entry[] array = toArray();
        Arrays.sort(array, new TagComparator());
        entryList.clear();
        entryList.addAll(Arrays.asList(array));
    }
}
