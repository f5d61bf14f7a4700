/*
 * Parses an EPS stream with a QuickParser driven by one key table, built once from every
 * HeaderStructure entry plus newline and private-data markers. Header structure entries are
 * recorded as EpsComment objects on an EpsObjectStack. After each parse call, those objects are
 * handed to the EpsEntryIndex handler. That handler then answers lookups by key, section and
 * version.
 */
package com.cytania.reader.eps;

import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.QPKeys;
import com.cytania.reader.qp.QuickParser;

import java.io.InputStream;

class EpsParser extends QuickParser {

	EpsEntryIndex handler;
	final ParseAction commentAction;
	final ParseAction startAction;

	ParseAction endAction;
	ParseAction newlineAction;

	EpsParser(EpsEntryIndex handler) {
		super(keys);
		this.handler = handler;

		// create actions
		newlineAction = EpsActions.NEWLINE;
		commentAction = EpsActions.COMMENT;
		startAction = EpsActions.START;
		endAction = EpsActions.END;

		// set start state
		setDefaultState(1L);
		addEventListener(new EpsNameListener(this, HeaderStructure.IMAGE_DATA.key));
		addEventListener(new EpsSkipListener(this, HeaderStructure.BEGIN_BINARY.key));
	}

	/**
	 * Built once when the class loads and shared by every instance; the constructor can pass it to
	 * super because static initialization finishes before any instance exists.
	 */
	private static QPKeys keys = createKeys();

	private static QPKeys createKeys() {
		QPKeys keys = new QPKeys();
		for (HeaderStructure s : HeaderStructure.values()) {
			// Kinds other than COMMENT, START and END add no key here.
			switch (s.kind) {
				case COMMENT:
					keys.add(s.key, EpsActions.COMMENT);
					break;
				case START:
					keys.add(s.key, EpsActions.START);
					break;
				case END:
					keys.add(s.key, EpsActions.END);
					break;
			}
		}

		char CR = (char) 0x0d; // (dec. 13)
		char LF = (char) 0x0a; // (dec. 10)

		// All four newline forms are registered: lone LF, lone CR, and both two-character orders.
		keys.add(LF + "", EpsActions.NEWLINE);
		keys.add(CR + "", EpsActions.NEWLINE);
		keys.add(LF + "" + CR, EpsActions.NEWLINE);
		keys.add(CR + "" + LF, EpsActions.NEWLINE);

		keys.add(HeaderStructure.AI9_PRIVATE_DATA_BEGIN.key, EpsActions.SETOFF);
		return keys;
	}

	// ------------------------------------------------------------------------

	public EpsComment getEpsObject(String key) {
		// Looks up version 0 of the entry for the raw key.
		return handler.getEntry(key, 0);
	}
	// ------------------------------------------------------------------------

	EpsComment getObject(HeaderStructure section, int version) {
		return handler.getEntry(section.key, version);
	}

	int findOffset(HeaderStructure section) {
		return handler.getOffset(section.key);
	}

	@Override
	protected boolean isUnknownContentHandlerAutoOff() {
		return true;
	}
	// ------------------------------------------------------------------------

	@Override
	protected ObjectStack createObjectStack() {
		return new EpsObjectStack(this);
	}

	@Override
	public void parse(InputStream iStream) {
		super.parse(iStream);
		dispatchObjects();
	}

	// ------------------------------------------------------------------------

	@Override
	public void parse(InputStream iStream, long maxReadCount) {
		super.parse(iStream, maxReadCount);
		dispatchObjects();
	}

	/**
	 * Empties the object stack after each parse call; only EpsComment items reach the handler and
	 * anything else popped is dropped.
	 */
	private void dispatchObjects() {
		while (objStack.getCount() > 0) {
			Object o = objStack.pop();
			if (o instanceof EpsComment) {
				EpsComment obj = (EpsComment) o;
				handler.put(obj);
			}
		}
	}
}
