package com.cytania.uio.bio.content;

import java.io.IOException;

/**
 * The content behind a stream, loaded and saved in pieces.
 */
public abstract class StreamContent {

	/**
	 * Loads the content from start on into target, from offset to its end.
	 *
	 * @return the number of bytes loaded
	 */
	public abstract int load(long start, int offset, byte[] target) throws IOException;

	/** Saves length bytes of src, from offset on, at start. */
	public abstract void save(long start, int offset, byte[] src, int length) throws IOException;

	public abstract long length() throws IOException;

	public abstract void close();

	/** @return true when a piece loaded before can be loaded again */
	public abstract boolean canReload();

	public abstract boolean writable();
}
