/*
 * Checked exception for parser errors; it adds only a serialization id.
 */
package com.cytania.reader.parser;

public class ParserException extends Exception {

	private static final long serialVersionUID = 2013194977010015980L;

}
