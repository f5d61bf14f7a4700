package com.cytania.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named bit fields of an int value, kept in the order they were added.
 */
public class BitField {
	protected final long value;
	protected Map<String, BitHelper> fields = new LinkedHashMap<String, BitHelper>();

	public BitField(long value) {
		this.value = value;
	}

	/** Adds a field of bitCount bits that starts at bit startBit, counted from the lowest bit. */
	public void addField(int startBit, int bitCount, String name) {
		fields.put(name, new BitHelper(startBit, bitCount, name));
	}

	/** @return the bits of the named field in value */
	public int getFieldValue(String name, int value) {
		BitHelper f = fields.get(name);
		return (int) (((value & 0xFFFFFFFFL) >>> f.startBit) & ((1L << f.bitCount) - 1));
	}

	/**
	 * The place of one field.
	 */
	public static class BitHelper {
		final int startBit;
		final int bitCount;
		protected String name;

		public BitHelper(int startBit, int bitCount, String name) {
			this.startBit = startBit;
			this.bitCount = bitCount;
			this.name = name;
		}
	}
}
