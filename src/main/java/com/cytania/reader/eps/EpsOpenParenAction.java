/*
 * Parse action for an opening EPS delimiter: it starts an object on the parser stack, enters a new
 * group and turns on unknown-content scanning for what follows.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class EpsOpenParenAction extends ParseAction {
    /**
     * EPS objects delimiter
     */

    private EpsOpenParenAction() {
        super();
    }

    @Override
    protected void action(IActionEvent e, QuickParser parser) {
        // The start marker goes below the position and command, so the matching close can collect
        // everything pushed since.
        parser.objStack.pushMarker(ObjectStartMarker.EPS_PAAR);
        final long pos = parser.getCount();
        parser.objStack.push(new Long(pos));
        parser.objStack.push(e.actionCommand);
        // Group state 2 is popped again by EpsCloseParenAction.
        parser.activeGroups.push(2L);
        parser.unknownContentAction.setActive(true, parser);
    }

    EpsOpenParenAction(EpsOpenParenAction unused) {
        this();
    }
}
