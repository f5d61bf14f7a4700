package com.cytania.uio.bio.content;

/**
 * A range of a stream: start offset and length.
 */
public class Span {
	public final long start;
	public final long length;

	public Span(long start, long length) {
		this.start = start;
		this.length = length;
	}
}
