package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Parses the token's first argument as a decimal int and stores it as the
 * current entry's length.
 */
class EntrySecondFieldListener extends ParserListener {

	/** One-slot array holding the entry being parsed. */
	private final RawDataHolder[] entry;

	/**
	 * @param args
	 *            Parser arguments passed through to {@link ParserListener}
	 * @param entry
	 *            One-slot array holding the entry being parsed
	 */
	EntrySecondFieldListener(Object args, RawDataHolder[] entry) {
		super(args);
		this.entry = entry;
	}

	/** {@inheritDoc} */
	@Override
	public boolean gotToken(ParserEvent ev) {
		String count = ev.getEntry().getArguments(0).getArgument(0);
		entry[0].length = Integer.parseInt(count, 10);
		return true;
	}
}
