package com.cytania.reader;

/**
 * The key tables that ImageFile compares the configured key against. This build carries no key:
 * every table is blank.
 */
class KeyTable {
	final String[] tables = { " ".repeat(63), " ".repeat(63), " ".repeat(63) };
}
