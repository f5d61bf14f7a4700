/*
 * Parse step that has the shared ObjectFactory2 instance build an object from the event's command
 * text, then pushes that object on the parser's object stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

class ObjectAction extends ParseAction {
    private ObjectAction() {
    }

    @Override
    protected void action(IActionEvent e, QuickParser qp) {
        qp.objStack.pushObject(ObjectFactory2.getInstance().createObject(e.actionCommand));
    }

    ObjectAction(ObjectAction unused) {
        this();
    }
}
