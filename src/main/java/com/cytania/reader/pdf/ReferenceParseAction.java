package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class ReferenceParseAction extends ParseAction {
	private ReferenceParseAction() {
		super(-1, 1);
	}

	@Override
	protected void action(IActionEvent event, QuickParser parser) {
		IObjectStack objStack = (IObjectStack) parser.objStack;
		objStack.push(event.actionCommand);
		objStack.pushMarker(ObjectEndMarker.PDF_CLOSE_REFERENCE);
		objStack.pushMarker(ObjectStartMarker.PDF_OPEN_IOBJECT);
		objStack.swap();
	}

}
