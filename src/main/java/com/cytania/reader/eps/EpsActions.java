package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.QuickParser;

/**
 * The parse actions the EPS keywords share.
 */
class EpsActions {
	/** Opens a one-line comment at its keyword. */
	static final ParseAction COMMENT = new EpsOpenParenAction(null);
	/** Opens the comment that begins a section; it ends with its line too. */
	static final ParseAction START = new EpsOpenParenAction(null);
	/** Closes the open comment. */
	static final ParseAction END = new EpsCloseParenAction(null);
	/** Closes the open comment at the end of its line. */
	static final ParseAction NEWLINE = new EpsCloseParenAction(null);
	/** Stops the parser. */
	static final ParseAction SETOFF = new ParseAction() {
		@Override
		protected void action(IActionEvent e, QuickParser parser) {
			parser.setFinished(true);
		}
	};
}
