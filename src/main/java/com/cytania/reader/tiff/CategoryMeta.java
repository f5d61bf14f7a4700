package com.cytania.reader.tiff;

import com.cytania.util.MutableInteger;

import java.util.HashMap;

/**
 * The metas of one category (a kind of sub-IFD), found by name or by tag number.
 */
class CategoryMeta {
	final String name;
	final HashMap<String, IFDEntryMeta> byName = new HashMap<String, IFDEntryMeta>();
	final HashMap<MutableInteger, IFDEntryMeta> byTag = new HashMap<MutableInteger, IFDEntryMeta>();

	CategoryMeta(String name) {
		this.name = name;
	}
}
