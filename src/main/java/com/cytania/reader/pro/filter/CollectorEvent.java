/*
 * Carries one row handed to a collector: its row number, the row object, and a flag that listeners
 * use to choose between the in-progress and completed callbacks.
 */
package com.cytania.reader.pro.filter;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

public class CollectorEvent extends VEvent {
    public final int row;
    public final boolean finished;
    final Object data;
    int hash;

    public CollectorEvent(EventSource _source, Object data, int row, boolean finished) {
        super(_source);
        hash = hashCode();
        this.data = data;
        this.row = row;
        this.finished = finished;
    }

    public Object getData() {
        return data;
    }
}
