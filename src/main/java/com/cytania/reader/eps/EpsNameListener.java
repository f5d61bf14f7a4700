/*
 * Receives each EpsComment built for its token and passes the last space-separated word of the
 * comment's first argument, with quotes removed, to EpsParser.add.
 */
package com.cytania.reader.eps;

import com.cytania.reader.qp.ObjectCreationEvent;
import com.cytania.reader.qp.ObjectCreationListener;

class EpsNameListener extends ObjectCreationListener {
    final EpsParser parser;

    EpsNameListener(EpsParser parser, Object token) {
        super(token);
        this.parser = parser;
    }

    @Override
    public void objectCreated(ObjectCreationEvent evt) {
        EpsComment object = (EpsComment) evt.getCreatedObject();
        String[] args = object.args[0].trim().split(" ");
        // Example: a first argument of ' 3 "Name"' yields the word '"Name"' and so the name Name.
        String s = args[args.length - 1].replace('"', ' ').trim();
        parser.add(s);
    }
}
