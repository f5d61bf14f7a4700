/*
 * Builds an IFD entry from the shared raw holder and adds it to the first collected directory,
 * which also supplies its count.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.blob.IBlob;

class EntryCollectingListener extends ParserListener
{
	private final RawDataHolder[] entry;
	private final EntryHolder[] collection;

	EntryCollectingListener(Object token, RawDataHolder[] entry, EntryHolder[] collection)
	{
		super(token);
		this.entry = entry;
		this.collection = collection;
	}

	@Override
	public boolean gotToken(ParserEvent event)
	{
		// The holder's start field carries the tag and its length field carries the type.
		int tag = entry[0].start;
		int type = entry[0].length;
		byte[] arr = entry[0].data;
		// Value count is the byte length divided by the type size, truncated; for example, 8 bytes
		// of a size-4 type give 2.
		int cnt = arr.length / XMLUtil.ifdUtils.getTypeSize(type);
		collection[0].entries.addEntry(new IFD_EntryFactory().createEntry(tag, type, cnt,
				collection[0].count, new IBlob.BaBlob(arr)));
		return true;
	}

}
