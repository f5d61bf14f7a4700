/*
 * Describes IPTC datasets by "record:dataset" keys. A static block fills a map once from a table
 * whose rows hold the record number, dataset number, maximum byte size and a repeat flag.
 * getEntryMeta looks a key up in that standard map, then in the user-defined registry's byKey map,
 * and otherwise builds a new UnknownEntryMeta, so it never returns null.
 */
package com.cytania.reader.iptc;

import java.util.HashMap;

/**
 * The IPTC-IIM datasets of the envelope (1) and application (2) records, with their maximum
 * size and whether they may repeat (IIM 4.2).
 */
public class IPTC {

	public enum MetaType {
		TYPE_STANDARD, TYPE_CUSTOM, TYPE_UNKNOWN
	}

	/** record, dataset, maximum size in bytes, 1 if repeatable */
	private static final int[][] DATASETS = {
			{1, 0, 2, 0}, {1, 5, 1024, 1}, {1, 20, 2, 0}, {1, 22, 2, 0}, {1, 30, 10, 0}, {1, 40, 8, 0},
			{1, 50, 32, 1}, {1, 60, 1, 0}, {1, 70, 8, 0}, {1, 80, 11, 0}, {1, 90, 32, 0}, {1, 100, 80, 0},
			{1, 120, 2, 0}, {1, 122, 2, 0},
			{2, 0, 2, 0}, {2, 3, 67, 0}, {2, 4, 68, 1}, {2, 5, 64, 0}, {2, 7, 64, 0}, {2, 8, 2, 0},
			{2, 10, 1, 0}, {2, 12, 236, 1}, {2, 15, 3, 0}, {2, 20, 32, 1}, {2, 22, 32, 0}, {2, 25, 64, 1},
			{2, 26, 3, 1}, {2, 27, 64, 1}, {2, 30, 8, 0}, {2, 35, 11, 0}, {2, 37, 8, 0}, {2, 38, 11, 0},
			{2, 40, 256, 0}, {2, 42, 2, 0}, {2, 45, 10, 1}, {2, 47, 8, 1}, {2, 50, 8, 1}, {2, 55, 8, 0},
			{2, 60, 11, 0}, {2, 62, 8, 0}, {2, 63, 11, 0}, {2, 65, 32, 0}, {2, 70, 10, 0}, {2, 75, 1, 0},
			{2, 80, 32, 1}, {2, 85, 32, 1}, {2, 90, 32, 0}, {2, 92, 32, 0}, {2, 95, 32, 0}, {2, 100, 3, 0},
			{2, 101, 64, 0}, {2, 103, 32, 0}, {2, 105, 256, 0}, {2, 110, 32, 0}, {2, 115, 32, 0},
			{2, 116, 128, 0}, {2, 118, 128, 1}, {2, 120, 2000, 0}, {2, 122, 32, 1}, {2, 125, 7360, 0},
			{2, 130, 2, 0}, {2, 131, 1, 0}, {2, 135, 3, 0}, {2, 150, 2, 0}, {2, 151, 6, 0}, {2, 152, 2, 0},
			{2, 153, 6, 0}, {2, 154, 64, 0}, {2, 200, 2, 0}, {2, 201, 2, 0}, {2, 202, 256000, 0}};

	/**
	 * Filled only by the static block; user-defined entries stay in the separate registry, so a
	 * standard entry wins when both have the same key.
	 */
	private static final HashMap<String, IptcEntryMetaI> standard = new HashMap<String, IptcEntryMetaI>();

	/** user-defined datasets */
	static final CustomEntryMeta custom = new CustomEntryMeta();

	static {
		for (int[] d : DATASETS) {
			IPTC_Record record = IPTC_Record.getRecord(d[0]);
			// The key uses IPTC_Record.toString, the bare number, so row {2, 25, 64, 1} is stored
			// under "2:25" as repeatable with at most 64 bytes.
			standard.put(record + ":" + d[1], new EntryMeta(record, d[1], null, d[2], d[3] == 1));
		}
	}

	/**
	 * @return the description of a dataset: standard, else user-defined, else unknown
	 */
	static IptcEntryMetaI getEntryMeta(IPTC_Record record, int dataset) {
		String key = record + ":" + dataset;
		IptcEntryMetaI meta = standard.get(key);
		if (meta == null) {
			meta = custom.byKey.get(key);
		}
		// An unknown dataset gets a new description on each call; nothing caches it.
		return meta != null ? meta : new UnknownEntryMeta(record, dataset);
	}
}
