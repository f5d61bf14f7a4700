/*
 * Abstract base for handlers that take one character at a time with its offset, keeping the
 * StreamParser both as event source and in parser.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.EventSource;

public abstract class CharHandler extends EventSource {
    /**
     * Associated parser
     */
    protected StreamParser parser;

    public CharHandler(StreamParser parser) {
	super(parser);
	this.parser = parser;
    }

    protected CharHandler() {
    }

    public abstract boolean nextChar(char ch, long offset);
}
