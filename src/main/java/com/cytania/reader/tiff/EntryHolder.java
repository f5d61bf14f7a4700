/*
 * Pairs a count with an entry collection that is created at construction, so entries starts out
 * non-null.
 */
package com.cytania.reader.tiff;

class EntryHolder
{
	int count;
	IFDEntryCollection entries;
	EntryHolder()
	{
		entries = new IFDEntryCollection();
	}
}
