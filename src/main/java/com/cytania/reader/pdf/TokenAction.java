/*
 * Parse step that starts a token with the event's command text and lets the parser append the
 * characters that follow. Appending stops at a PDF delimiter or whitespace, and the finished token
 * string is pushed on the object stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.CFilter;
import com.cytania.reader.qp.QuickParser;

class TokenAction extends ParseAction {
    private TokenAction() {
    }

    @Override
    protected void action(IActionEvent e, QuickParser qp) {
        StringBuffer sb = new StringBuffer();
        sb.append(e.actionCommand);

        // The filter holds both character sets, so either kind ends the token.
        CFilter f = new CFilter();
        f.addChars(PdfCharacters.getInstance().getDelimiters());
        f.addChars(PdfCharacters.getInstance().getWhitespaces());

        qp.appendTillDelimiter(sb, f, false);

        qp.objStack.push(sb.toString());
    }

    TokenAction(TokenAction unused) {
        this();
    }
}
