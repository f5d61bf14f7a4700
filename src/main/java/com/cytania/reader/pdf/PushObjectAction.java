/*
 * Builds a PDF object from each token's action command text using the shared TokenObjectFactory
 * and pushes it onto the parser's object stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

class PushObjectAction extends ParseAction {

    @Override
    protected void action(IActionEvent event, QuickParser parser) {
        final String value = event.actionCommand;
        parser.objStack.pushObject(TokenObjectFactory.getInstance().create(value));
    }
}
