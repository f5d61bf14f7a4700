/*
 * Adapts an IFDEntryCollection to IFDSetter: reads use the collection's getter, and put passes
 * entries to addEntry.
 */
package com.cytania.reader.tiff;

/**
 * IFDSetter of an IFDEntryCollection.
 */
class IECSetter extends IFDSetter {
	final IFDEntryCollection collection;

	IECSetter(IFDEntryCollection collection) {
		super(collection.get);
		this.collection = collection;
	}

	@Override
	public void put(IFD_Entry entry) {
		collection.addEntry(entry);
	}
}
