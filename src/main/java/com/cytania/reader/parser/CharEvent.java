package com.cytania.reader.parser;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

/**
 * This object describes an event that takes place if a character occurs in StreamParser's
 * input
 */
public class CharEvent extends VEvent {
    public final char character;
    public final int type;

    public CharEvent(EventSource src, char ch, int type) {
	super(src);
	this.character = ch;
	this.type = type;
    }
}
