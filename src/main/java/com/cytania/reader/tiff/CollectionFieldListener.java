package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Parses the token's first argument as a decimal int and stores it as the
 * collection's count.
 */
class CollectionFieldListener extends ParserListener {
	/** Holder whose {@code count} is set from the token. */
	private final EntryHolder[] collection;

	/**
	 * @param args
	 *            parser arguments passed through to {@link ParserListener}
	 * @param collection
	 *            one-slot array containing the collection whose count is set
	 */
	CollectionFieldListener(Object args, EntryHolder[] collection) {
		super(args);
		this.collection = collection;
	}

	/** {@inheritDoc} */
	@Override
	public boolean gotToken(ParserEvent ev) {
		String count = ev.getEntry().getArguments(0).getArgument(0);
		collection[0].count = Integer.parseInt(count, 10);
		return true;
	}
}
