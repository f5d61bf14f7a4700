/*
 * Routes each LoadEvent by eventType: pixel events go to loading and every other type goes to
 * status.
 */
package com.cytania.reader.tools;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

public abstract class LoadListener extends VEventListener {
    public LoadListener() {
        super(LoadEvent.class);
    }

    public LoadListener(int id) {
        super(LoadEvent.class, id);
    }

    @Override
    protected void call(VEvent event) {
        // The cast is unchecked, so only LoadEvents may reach this listener.
        LoadEvent ev = (LoadEvent) event;
        if (ev.eventType == LoadEvent.ETYPE_PIXELS) {
            loading(ev);
        } else {
            status(ev);
        }
    }

    public abstract void loading(LoadEvent e);

    public abstract void status(LoadEvent e);
}
