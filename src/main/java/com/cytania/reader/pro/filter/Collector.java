package com.cytania.reader.pro.filter;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

/**
 * Collects a number of image rows (as objects) and fires event after last source object was received
 */
public abstract class Collector extends EventSource {
    /**
     * Number of rows still expected; start=2, end=5 gives 3, and each new row
     * subtracts one until the total reaches zero.
     */
    int remaining;
    int start, end;

    protected Object[] rows;

    public Collector(int start, int end) {
        this(null, start, end);
    }

    public Collector(EventSource source, int start, int end) {
        super(source);
        this.start = start;
        this.end = end;
        reset();
    }

    protected void reset() {
        rows = new Object[end - start];
        for (int i = 0; i < rows.length; i++) {
            remaining += 1;
        }
    }

    protected abstract Object compute();

    public final void add(int row, Object scanline) {
        if (row >= end || row < start) {
            return;
        }

        int idx = row - start;

        // A progress event is posted for every in-range row, repeats included, before the
        // duplicate check.
        post(new CollectorEvent(this, scanline, row, false));

        // Only the first scanline for a row is stored and counted.
        if (rows[idx] == null) {
            rows[idx] = scanline;
            remaining -= 1;

            if (remaining <= 0) {
                Object result = compute();
                VEvent ev = createEvent(result);
                post(ev);
                reset();
            }
        }
    }

    protected abstract VEvent createEvent(Object result);

    public Object[] getRows() {
        return rows;
    }
}
