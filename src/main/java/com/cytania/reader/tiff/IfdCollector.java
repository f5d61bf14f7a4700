/*
 * On each parser token, appends the IfdBuilder held in slot 0 of a shared array to a
 * caller-supplied list.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

import java.util.ArrayList;

class IfdCollector extends ParserListener {

    private final IfdBuilder[] builders;
    private final ArrayList ifds;

    IfdCollector(Object key, IfdBuilder[] builders, ArrayList ifds) {
        super(key);
        this.builders = builders;
        this.ifds = ifds;
    }

    /* (non-Javadoc)
     * @see com.cytania.reader.parser.ParserListener#gotToken(com.cytania.reader.parser.ParserEvent)
     */
    public boolean gotToken(ParserEvent event) {
        // Slot 0 is read at each event and never cleared here, so an unchanged non-null builder is
        // added again on every token.
        IfdBuilder b = builders[0];
        if (b != null) {
            ifds.add(b);
        }
        return true;
    }
}
