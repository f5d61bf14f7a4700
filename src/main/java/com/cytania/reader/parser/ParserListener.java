/*
 * Base listener bound to ParserEvent: call casts each event and returns what the subclass's
 * gotToken returns.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.BEvent;
import com.cytania.java.event.BEventListener;

public abstract class ParserListener extends BEventListener {

	/**
	 * Static switch: any nonzero value makes key registration, parsing and SortedCharSet searches
	 * do nothing.
	 */
	public static int flag;

	public ParserListener() {
		super(ParserEvent.class);
	}
	public ParserListener(int priority) {
		super(ParserEvent.class, priority);
	}

	public ParserListener(Object source) {
		super(ParserEvent.class, source);
	}

	protected boolean call(BEvent evt) {
		return gotToken((ParserEvent) evt);
	}

	public abstract boolean gotToken(ParserEvent evt);
}
