/*
 * Answers the IFDGetter lookups from one IFDEntryCollection's entries list and name map, reading
 * them at each call, so later changes to the collection show through.
 */
package com.cytania.reader.tiff;

/**
 * IFDGetter of an IFDEntryCollection.
 */
class IECGetter extends IFDGetter {
	final IFDEntryCollection collection;

	IECGetter(IFDEntryCollection collection) {
		this.collection = collection;
	}

	@Override
	public int entryCount() {
		return collection.entries.size();
	}

	@Override
	public IFD_Entry entryAt(int index) {
		return collection.entries.get(index);
	}

	@Override
	public IFD_Entry entryByTag(int tag) {
		// Scans the list in order: with duplicate tags the first entry wins, and null means no
		// entry has the tag.
		for (IFD_Entry entry : collection.entries) {
			if (entry.tag == tag) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public IFD_Entry entryByName(String name) {
		return collection.entriesByName.get(name);
	}

	@Override
	public IFD_Entry[] entries() {
		return collection.getEntries();
	}
}
