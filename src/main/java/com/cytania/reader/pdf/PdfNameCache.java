/*
 * Lazily builds one shared lookup from character codes to glyph names, filled from five name
 * enums, and answers lookups by code. Codes below 65535 go into a fixed array and larger codes
 * into a map. getName triggers the build on its first call, so the single instance's tables are
 * shared state for every caller.
 */
package com.cytania.reader.pdf;

import java.util.HashMap;

class PdfNameCache {

	/**
	 * Indexes 0 to 65534 only, so code 65535 itself is kept in the map.
	 */
	String[] names = new String[65535];
	HashMap<Long, String> longNames;

	private static PdfNameCache instance = new PdfNameCache();

	static PdfNameCache getInstance() {
		return instance;
	}

	private PdfNameCache() {
	}

	// codes below 65535 are stored in the array, larger ones in the map
	HashMap<Long, String> getLongNames() {
		// The null check makes the build run once; enums loaded later overwrite earlier entries
		// with the same code, so WinAnsiNames wins any clash.
		if (longNames == null) {
			longNames = new HashMap<Long, String>();
			for (StandardEncodingNames name : StandardEncodingNames
					.values()) {
				if (name.code < 65535) {
					names[(int) name.code] = name.toString();
					// With flowFlag set, small codes are also copied into the map, so the map
					// alone can answer them.
					if (PdfObject.flowFlag) {
						longNames.put(name.code, name.toString());
					}
				} else {
					longNames.put(name.code, name.toString());
				}
			}
			for (SymbolEncodingNames name : SymbolEncodingNames.values()) {
				if (name.code < 65535) {
					names[(int) name.code] = name.toString();
					if (PdfObject.flowFlag) {
						longNames.put(name.code, name.toString());
					}
				} else {
					longNames.put(name.code, name.toString());
				}
			}
			for (ZapfDingbatsNames name : ZapfDingbatsNames.values()) {
				if (name.code < 65535) {
					names[(int) name.code] = name.toString();
					if (PdfObject.flowFlag) {
						longNames.put(name.code, name.toString());
					}
				} else {
					longNames.put(name.code, name.toString());
				}
			}
			for (MacRomanNames name : MacRomanNames.values()) {
				if (name.code < 65535) {
					names[(int) name.code] = name.toString();
					if (PdfObject.flowFlag) {
						longNames.put(name.code, name.toString());
					}
				} else {
					longNames.put(name.code, name.toString());
				}
			}
			for (WinAnsiNames name : WinAnsiNames.values()) {
				if (name.code < 65535) {
					names[(int) name.code] = name.toString();
					if (PdfObject.flowFlag) {
						longNames.put(name.code, name.toString());
					}
				} else {
					longNames.put(name.code, name.toString());
				}
			}
		}
		return longNames;
	}

	String getName(int next) {
		HashMap<Long, String> longNames = getLongNames();
		// For example, code 65 reads names[65] and code 70000 reads the map; a code with no entry
		// yields null.
		if (next < 65535) {
			return names[next];
		} else {
			return longNames.get((long) next);
		}
	}
}
