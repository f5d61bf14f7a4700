package com.cytania.reader;

/**
 * The key configuration of the reader, set up by ReaderFactory. No key is configured, so the
 * expected characters match no key table.
 */
class ReaderConfig {
	static ReaderConfig instance;

	final String startIndex = "0";
	final String startOffset = "0";
	final String expected = "\0".repeat(63);

	/**
	 * @return the log message for a failed key check
	 */
	static String describe(String message) {
		return message;
	}
}
