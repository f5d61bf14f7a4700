/*
 * Entry description whose constructors all defer to IFDEntryMeta and whose getCategory returns a
 * static constant of its own.
 */
package com.cytania.reader.tiff;

class LabelEntryMeta extends IFDEntryMeta
{
    private static final String category = "";

	public LabelEntryMeta(String name, int tag)
	{
		super(name, tag);
	}

	public LabelEntryMeta(String name, int tag, int[] values)
	{
		super(name, tag, values);
	}

	public LabelEntryMeta(String name, int tag, int allowedValueType)
	{
		super(name, tag, allowedValueType);
	}

	public LabelEntryMeta(String name, int tag, int allowedValueType, int tiffType)
	{
		super(name, tag, allowedValueType, tiffType);
	}

	public String getCategory()
	{
		return category;
	}

}
