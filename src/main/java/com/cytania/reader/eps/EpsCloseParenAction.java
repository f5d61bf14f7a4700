/*
 * Parse action for a closing EPS delimiter: it records the parser position and action command on
 * the object stack, closes the group opened by EpsOpenParenAction, and hands control back to
 * unknown-content scanning when the outer group is reached.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.QuickParser;

class EpsCloseParenAction extends ParseAction {
    /**
     * EPS objects delimiter
     */

    private EpsCloseParenAction() {
        super(-1, 2);
    }

    @Override
    protected void action(IActionEvent e, QuickParser parser) {
        final long pos = parser.getCount();
        parser.objStack.push(new Long(pos));
        parser.objStack.push(e.actionCommand);
        // The marker goes on top of position and command, while the open action puts its marker
        // below them, so the two bracket the object's values.
        parser.objStack.pushMarker(EpsObjectMarker.EPS_CLOSE_PAAR);
        // Pops group state 2 pushed by the open action; a state of 1 after the pop re-enables
        // unknown content.
        parser.activeGroups.pop();
        if (parser.activeGroups.getState() == 1) {
            parser.unknownContentAction.setActive(true, parser);
        }
    }

    EpsCloseParenAction(EpsCloseParenAction unused) {
        this();
    }
}
