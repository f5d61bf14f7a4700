package com.cytania.icc;

/**
 * One entry of the tag table: signature, offset in the profile and size in bytes.
 */
public class TagEntry {

	final TagTypeI type;
	final long offset;
	final long size;

	TagEntry(TagTypeI type, long offset, long size) {
		this.type = type;
		this.offset = offset;
		this.size = size;
	}

	public String getInfo() {
		return type.getSignature() + "\t" + offset + "\t" + size;
	}
}
