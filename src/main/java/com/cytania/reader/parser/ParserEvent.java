package com.cytania.reader.parser;

import com.cytania.java.event.BEvent;
import com.cytania.java.event.EventSource;

/**
 * Event posted when a token or its arguments are recorded; the event value is the entry's value,
 * the Entry itself via getEntry.
 */
public class ParserEvent extends BEvent {
	Entry entry;


	public ParserEvent(EventSource source, Entry e) {
		super(source, e.getValue());
		this.entry = e;
	}


	public Entry getEntry() {
		return entry;
	}
}
