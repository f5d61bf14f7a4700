package com.cytania.reader.qp;

/**
 * A HashCoder that hashes the part of its key from start on, length chars long.
 */
abstract class HashFunction extends HashCoder {
	int start;
	int length;

	void setStart(int start) {
		this.start = start;
	}

	void setLength(int length) {
		this.length = length;
	}
}
