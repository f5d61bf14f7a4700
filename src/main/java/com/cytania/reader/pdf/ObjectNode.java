package com.cytania.reader.pdf;

/**
 * A section of the cross-reference table, keyed by its offset in the file.
 */
class ObjectNode {
	final long key;
	ObjectNode next;

	ObjectNode(long key) {
		this.key = key;
	}
}
