package com.cytania.uio.bio.content;

/**
 * The index of a part and the offset at which it starts.
 */
public class IndexAndStart {
	public final int index;
	public final long start;

	public IndexAndStart(int index, long start) {
		this.index = index;
		this.start = start;
	}
}
