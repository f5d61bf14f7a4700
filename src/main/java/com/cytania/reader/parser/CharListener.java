/*
 * Listener registered for CharEvent whose call ignores every event, so subclasses override call to
 * react.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

public class CharListener extends VEventListener {
    
    public CharListener() {
        super(CharEvent.class);
    }

    @Override
    protected void call(VEvent evt) {
    }
    
}
