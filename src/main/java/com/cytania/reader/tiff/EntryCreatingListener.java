package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Creates a fresh {@link RawDataHolder} in slot <code>entry[0]</code> when the
 * parser reports its token, so subsequent field listeners have a holder to
 * populate.
 */
class EntryCreatingListener extends ParserListener {
	/** One-slot array holding the entry being parsed. */
	private final RawDataHolder[] entry;

	/**
	 * @param args
	 *            parser arguments passed through to {@link ParserListener}
	 * @param entry
	 *            one-slot array whose contents are replaced with a fresh holder
	 */
	EntryCreatingListener(Object args, RawDataHolder[] entry) {
		super(args);
		this.entry = entry;
	}

	/** {@inheritDoc} */
	@Override
	public boolean gotToken(ParserEvent ev) {
		entry[0] = new RawDataHolder();
		return true;
	}
}
