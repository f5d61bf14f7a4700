/*
 * Entry description that passes every constructor through to IFDEntryMeta unchanged and overrides
 * getCategory to return the class's static constant instead of the parent's value.
 */
package com.cytania.reader.tiff;

class CategoryEntryMeta extends IFDEntryMeta
{
    private static final String category = "";

	public CategoryEntryMeta(String name, int tag)
	{
		super(name, tag);
	}

	public CategoryEntryMeta(String name, int tag, int[] values)
	{
		super(name, tag, values);
	}

	public CategoryEntryMeta(String name, int tag, int allowedValueType)
	{
		super(name, tag, allowedValueType);
	}

	public CategoryEntryMeta(String name, int tag, int allowedValueType, int tiffType)
	{
		super(name, tag, allowedValueType, tiffType);
	}

	public String getCategory()
	{
		return category;
	}

}
