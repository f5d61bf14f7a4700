package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.quickparser.QuickParser;

class CloseArrayAction extends ParseAction {
    CloseArrayAction() {
        super(-1, 5);
    }

    @Override
    protected void action(IActionEvent event, QuickParser parser) {
        parser.objStack.pushMarker(PdfMarker.PDF_CLOSE_ARRAY);
    }
}
