package com.cytania.uio;

import java.io.PrintStream;

/**
 * The console for debug dumps.
 */
public final class Sys {
	public static PrintStream out = System.out;
}
