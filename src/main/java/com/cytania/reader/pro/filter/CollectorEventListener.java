package com.cytania.reader.pro.filter;

import com.cytania.java.event.Event;
import com.cytania.java.event.EventListener;

public abstract class CollectorEventListener extends EventListener {
    public CollectorEventListener() {
        super(CollectorEvent.class);
    }

    public CollectorEventListener(int flags) {
        super(CollectorEvent.class, flags);
    }

    /**
     * Routes on the finished flag: true goes to collected, false to collecting. Collector.add
     * posts its per-row events with finished set to false.
     */
    protected void call(Event e) {
        CollectorEvent ev = (CollectorEvent) e;
        if (ev.finished) {
            collected(ev);
        } else {
            collecting(ev);
        }
    }

    /**
     * Gets called when a object row was collected
     *
     * @param ev CollectorEvent
     */
    protected abstract void collecting(CollectorEvent ev);

    /**
     * Gets called after the last object row was collected
     *
     * @param ev CollectorEvent
     */
    protected abstract void collected(CollectorEvent ev);
}
