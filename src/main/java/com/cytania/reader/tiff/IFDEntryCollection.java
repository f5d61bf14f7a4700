package com.cytania.reader.tiff;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A collection of IFD entries.
 * 
 */
public class IFDEntryCollection {

	ArrayList<IFD_Entry> entries = new ArrayList<IFD_Entry>();

	HashMap<String, IFD_Entry> entriesByName = new HashMap<String, IFD_Entry>();

	private IFDUtils utils;

	private IFDUtils getUtils() {
		if (utils == null) {
			utils = new IFDUtils();
		}
		return utils;
	}

	/**
	 * Creates an empty IFDEntryCollection
	 */
	public IFDEntryCollection() {
	}

	/**
	 * Creates IFDEntryCollection and initializes it with IFD entries from array.
	 * 
	 * @param entries
	 *        array of IFD entries
	 */
	public IFDEntryCollection(IFD_Entry[] entries) {
		addEntry(entries);
	}

	/**
	 * Creates IFDEntryCollection and initializes it with IFD entries from
	 * ImageFileDirectory.
	 * 
	 * @param ifd
	 *        ImageFileDirectory with entries
	 */
	public IFDEntryCollection(ImageFileDirectory ifd) {
		this(ifd.misc.getEntries());
	}

	/**
	 * Adds entries in array to this collection.
	 * 
	 * @param entries
	 *        array of IFDEntries
	 */
	public void addEntry(IFD_Entry[] entries) {
		for (int i = 0; i < entries.length; i++) {
			addEntry(entries[i]);
		}
	}

	/**
	 * Adds entry into this collection.
	 * 
	 * @param entry
	 *        entry
	 */
	public void addEntry(IFD_Entry entry) {
		entries.remove(entry);
		entries.add(entry);

		String name = entry.get.entryMeta().getName();
		entriesByName.remove(name);
		entriesByName.put(name, entry);

	}

	/**
	 * Removes entry from this collection
	 * 
	 * @param entry
	 *        entry
	 */
	public void removeEntry(IFD_Entry entry) {
		entries.remove(entry);
		String name = entry.get.entryMeta().getName();
		entriesByName.remove(name);
	}

	/**
	 * Removes entry with specified tag number from this collection
	 * 
	 * @param entryTagNumber
	 *        tag number
	 * @return IFDEntry or null if no entry with this tag found
	 */
	public IFD_Entry removeEntry(int entryTagNumber) {
		for (int i = 0; i < entries.size(); i++) {
			IFD_Entry e = entries.get(i);
			if (e.tag == entryTagNumber) {
				entries.remove(i);
				entriesByName.remove(e.get.entryMeta().getName());
				return e;
			}
		}
		return null;
	}

	/**
	 * Returns entries of this collection. Array is created 'on the fly' and
	 * reflects current state (number of entries) of this collection.
	 * 
	 * @return Array of entries
	 */
	IFD_Entry[] getEntries() {
		BitTreeNode t = new BitTreeNode(null);

		for (int i = 0; i < entries.size(); i++) {
			IFD_Entry entry = entries.get(i);
			t.insert(t, entry);

		}

		ArrayList<IFD_Entry> l = new ArrayList<IFD_Entry>();
		t.collectValues(t, l);

		IFD_Entry ifdEntries[] = new IFD_Entry[l.size()];
		l.toArray(ifdEntries);
		return ifdEntries;
	}

	/**
	 * Creates an IFD from collected entries
	 * 
	 * @return ImageFileDirectory
	 */
	public ImageFileDirectory createIFD() {
		ImageFileDirectory ifd = new ImageFileDirectory();
		IFD_Entry[] ifdEntries = getEntries();

		for (int i = 0; i < ifdEntries.length; i++) {
			getUtils().setEntry(ifd, ifdEntries[i]);
		}
		return ifd;
	}

	public final IFDGetter get = new IECGetter(this);

	public final IFDSetter set = new IECSetter(this);

}
