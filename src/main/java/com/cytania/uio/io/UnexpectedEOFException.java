package com.cytania.uio.io;

import java.io.EOFException;

/**
 * The data ended before an expected count of bytes was read.
 */
public class UnexpectedEOFException extends EOFException {

	public UnexpectedEOFException() {
	}
}
