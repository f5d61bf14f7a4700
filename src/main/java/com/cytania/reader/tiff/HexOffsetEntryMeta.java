/*
 * Formats an entry as its value offset in lowercase hexadecimal without prefix or leading zeros.
 */
package com.cytania.reader.tiff;

class HexOffsetEntryMeta extends IFDEntryMeta
{
	HexOffsetEntryMeta(String id, int tag, int type, int cnt)
	{
		super(id, tag, type, cnt);
	}

	@Override
	public String toString(IFD_Entry entry)
	{
		long value = entry.getValueOffset();
		return Long.toHexString(value);
	}
}
