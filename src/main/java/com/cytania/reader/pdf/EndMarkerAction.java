/*
 * Consumes characters from the parser up to and including the two-character sequence EI, which
 * closes inline image data in PDF content streams. Every character read is appended to a buffer
 * that starts with the event's action command.
 */
package com.cytania.reader.pdf;

import java.io.IOException;

class EndMarkerAction extends com.cytania.reader.pdf.ParseAction {
    int[] state = new int[1];

    private EndMarkerAction() {
    }

    EndMarkerAction(EndMarkerAction other) {
        this();
    }

    @Override
    protected void action(com.cytania.java.event.IActionEvent e, com.cytania.reader.qp.QuickParser parser) {
        boolean flag = com.cytania.reader.pdf.PdfObject.flowFlag;
        StringBuffer buf = new StringBuffer();
        buf.append(e.actionCommand);
        char[] cchars = new char[2];
        // reads until the last two characters are 'E' 'I' or the input ends
        boolean check = !flag;
        while (true) {
            int c;
            // cchars holds the last two characters read, older first. The pair is tested before
            // each read, so once EI has been read the method returns without reading further.
            if (check && cchars[0] == 'E') {
                c = cchars[1];
                if (!flag) {
                    if (c == 'I') return;
                    c = readChar(buf, parser);
                }
            } else {
                c = readChar(buf, parser);
            }
            if (c < 0 && !flag) return;
            cchars[0] = cchars[1];
            cchars[1] = (char) c;
            check = true;
        }
    }

    /**
     * An IOException maps to -1, which ends the loop in action when the flow flag is clear. Any
     * character actually read is appended to buf before it is returned.
     */
    private int readChar(StringBuffer buf, com.cytania.reader.qp.QuickParser reader) {
        int c;
        try {
            char ch = reader.nextChar();
            c = ch;
            buf.append((char) c);
        } catch (IOException e) {
            c = -1;
        }
        return c;
    }
}
