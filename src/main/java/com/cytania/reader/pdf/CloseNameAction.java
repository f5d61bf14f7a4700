/*
 * Parse action for parser state group 128 that switches state 128 off and pushes the close-name
 * end marker onto the parser's object stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

/**
 * Leaves parser state 128 and pushes the close-name marker
 */
class CloseNameAction extends ParseAction {

	CloseNameAction() {
		super(-1, 128);
	}

	/**
	 * Returns false, overriding the ParseAction default of true.
	 */
	public boolean cutPointer() {
		return false;
	}

	protected void action(IActionEvent event, QuickParser qp) {
		qp.deactivate(128);
		ObjectEndMarker marker = ObjectEndMarker.PDF_CLOSE_NAME;
		qp.objStack.pushMarker(marker);
	}
}
