/*
 * Receives each EpsComment built for its token, parses its trimmed first argument as a decimal
 * count and passes it to EpsParser.skip; e.g. " 1024 " skips 1024, and a non-numeric argument
 * throws NumberFormatException.
 */
package com.cytania.reader.eps;

import com.cytania.reader.qp.ObjectCreationEvent;
import com.cytania.reader.qp.ObjectCreationListener;

class EpsSkipListener extends ObjectCreationListener {
    final EpsParser parser;

    EpsSkipListener(EpsParser parser, Object token) {
        super(token);
        this.parser = parser;
    }

    @Override
    public void objectCreated(ObjectCreationEvent evt) {
        EpsComment object = (EpsComment) evt.getCreatedObject();
        String skip = object.args[0].trim();
        int toSkip = Integer.parseInt(skip);
        parser.skip(toSkip);
    }
}
