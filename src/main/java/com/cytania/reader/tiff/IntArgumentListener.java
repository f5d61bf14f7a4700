package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Parses the token's first argument as a decimal int and discards the value.
 */
class IntArgumentListener extends ParserListener {
	/**
	 * @param args
	 *            parser arguments passed through to {@link ParserListener}
	 */
	IntArgumentListener(Object args) {
		super(args);
	}

	/** {@inheritDoc} */
	@Override
	public boolean gotToken(ParserEvent ev) {
		// only fails on an argument that is not a decimal int; the value is unused
		Integer.parseInt(ev.getEntry().getArguments(0).getArgument(0), 10);
		return true;
	}
}
