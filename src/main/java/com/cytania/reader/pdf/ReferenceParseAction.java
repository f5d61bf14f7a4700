/*
 * Parse action for an indirect reference. It pushes the event's command text onto the object
 * stack, then a close-reference marker and an open-object marker, and finally calls swap on the
 * stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class ReferenceParseAction extends ParseAction {
	ReferenceParseAction() {
		super(-1, 1);
	}

	@Override
	protected void action(IActionEvent event, QuickParser parser) {
		ObjectStack2 objStack = (ObjectStack2) parser.objStack;
		objStack.push(event.actionCommand);
		objStack.pushMarker(ObjectEndMarker.PDF_CLOSE_REFERENCE);
		objStack.pushMarker(ObjectStartMarker.PDF_OPEN_IOBJECT);
		objStack.swap();
	}

}
