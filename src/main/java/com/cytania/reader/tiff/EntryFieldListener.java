package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Parses the token's first argument as a decimal int and stores it as the
 * current entry's start.
 */
class EntryFieldListener extends ParserListener {
	/** One-slot array holding the entry being parsed. */
	private final RawDataHolder[] entry;

	/**
	 * @param args
	 *            parser arguments passed through to {@link ParserListener}
	 * @param entry
	 *            one-slot array whose entry's start is set
	 */
	EntryFieldListener(Object args, RawDataHolder[] entry) {
		super(args);
		this.entry = entry;
	}

	/** {@inheritDoc} */
	@Override
	public boolean gotToken(ParserEvent ev) {
		String start = ev.getEntry().getArguments(0).getArgument(0);
		entry[0].start = Integer.parseInt(start, 10);
		return true;
	}
}
