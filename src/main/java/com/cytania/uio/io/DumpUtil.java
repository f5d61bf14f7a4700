package com.cytania.uio.io;

import java.io.PrintStream;

/**
 * Prints bytes in hex.
 */
public class DumpUtil {
	private final PrintStream out;

	public DumpUtil(PrintStream out) {
		this.out = out;
	}

	/** Prints b as two hex digits. */
	public void printHexByte(byte b) {
		out.print(String.format("%02X", b & 0xFF));
	}
}
