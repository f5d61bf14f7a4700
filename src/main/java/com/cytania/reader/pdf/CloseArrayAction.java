/*
 * Handles the end of a PDF array during parsing by pushing a close-array marker onto the parser's
 * object stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

class CloseArrayAction extends ParseAction {
    CloseArrayAction() {
        super(-1, 5);
    }

    @Override
    protected void action(IActionEvent event, QuickParser parser) {
        parser.objStack.pushMarker(ObjectEndMarker.PDF_CLOSE_ARRAY);
    }
}
