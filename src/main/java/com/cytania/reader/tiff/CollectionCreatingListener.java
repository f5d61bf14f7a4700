package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Sets the <code>collection</code> to a new empty holder when the parser
 * reports its token.
 */
class CollectionCreatingListener extends ParserListener {

	/** Single-element array used as mutable holder for the collection. */
	private final EntryHolder[] collection;

	/**
	 * @param args
	 *            parser arguments passed through to {@link ParserListener}
	 * @param collection
	 *            one-slot array whose contents are replaced with a fresh holder
	 */
	CollectionCreatingListener(Object args, EntryHolder[] collection) {
		super(args);
		this.collection = collection;
	}

	/** {@inheritDoc} */
	@Override
	public boolean gotToken(ParserEvent ev) {
		collection[0] = new EntryHolder();
		return true;
	}
}
