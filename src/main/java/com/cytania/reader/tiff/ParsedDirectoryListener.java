/*
 * On each parser token, appends the holder in the first slot of a caller-supplied array to a
 * shared list, skipping the token when that slot is null.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

import java.util.ArrayList;

class ParsedDirectoryListener extends ParserListener {

    private final EntryHolder[] collection;
    private final ArrayList values;

    ParsedDirectoryListener(Object o, EntryHolder[] collection, ArrayList values) {
        super(o);
        this.collection = collection;
        this.values = values;
    }

    public boolean gotToken(ParserEvent e) {
        // The slot is never cleared here, so an unchanged holder is appended again on every later
        // token.
        if (collection[0] != null) {
            values.add(collection[0]);
        }
        return true;
    }
}
