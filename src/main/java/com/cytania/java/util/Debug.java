/*
 * Static logging helpers over PrintStreams. print writes without a newline, while println and
 * message add one. The error methods write to System.err, with stack traces going through
 * print(Throwable, PrintStream).
 */
package com.cytania.java.util;

import java.io.PrintStream;

/**
 * Log output: messages go to System.out, errors and stack traces to System.err unless another
 * stream is given.
 */
public final class Debug {

	/**
	 * No instances; every member is static.
	 */
	private Debug() {
	}

	public static void print(String s) {
		print(s, System.out);
	}

	public static void print(String s, PrintStream out) {
		out.print(s);
	}

	public static void print(Throwable t) {
		print(t, System.err);
	}

	public static void print(Throwable t, PrintStream out) {
		t.printStackTrace(out);
	}

	public static void println(Object o) {
		System.out.println(o);
	}

	public static void println(String s, PrintStream out) {
		out.println(s);
	}

	public static void message(String s) {
		System.out.println(s);
	}

	public static void error(String s) {
		System.err.println(s);
	}

	public static void error(Throwable t) {
		print(t, System.err);
	}

	/**
	 * Writes "cls.method" on its own line before the stack trace.
	 */
	public static void error(String cls, String method, Throwable t) {
		System.err.println(cls + "." + method);
		print(t, System.err);
	}
}
