/*
 * Ends trailer parsing by pushing the close-trailer marker onto the parser's object stack and
 * flagging the parser finished.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

class TrailerEndAction extends ParseAction {

	private TrailerEndAction() {
	}

	@Override
	protected void action(IActionEvent e, QuickParser p) {
		p.objStack.pushMarker(ObjectEndMarker.PDF_CLOSE_TRAILER);
		p.setFinished(true);
	}

	/**
	 * Ignores its argument and only runs the private no-argument constructor.
	 */
	TrailerEndAction(TrailerEndAction other) {
		this();
	}
	
}
