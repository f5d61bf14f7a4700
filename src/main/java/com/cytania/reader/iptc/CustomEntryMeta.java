package com.cytania.reader.iptc;

import java.util.HashMap;

/**
 * Registry of user-defined datasets, by name and by "record:dataset".
 */
class CustomEntryMeta {

	final HashMap<String, CustomMetaEntry> byName = new HashMap<String, CustomMetaEntry>();
	final HashMap<String, CustomMetaEntry> byKey = new HashMap<String, CustomMetaEntry>();
}
