package com.cytania.reader.ps6;

import java.io.IOException;

/**
 * Thrown when a read or write would pass the length allowed to it.
 */
public class LengthExceededException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param missing the number of bytes past the limit
	 */
	public LengthExceededException(int missing) {
		super(Integer.toString(missing));
	}
}
