/*
 * First-in, first-out pool of PooledEntry objects that sets each entry's inUse flag to true on
 * push and to false on pop.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Fifo;

class EntryPool {
    Fifo queue = new Fifo();

    public void push(PooledEntry e) {
        e.inUse = true;
        queue.push(e);
    }

    public PooledEntry pop() {
        PooledEntry e = (PooledEntry) queue.pop();
        e.inUse = false;
        return e;
    }

    public int size() {
        return queue.size();
    }

    public void clear() {
        // Replacing the queue drops queued entries without resetting their inUse flags.
        queue = new Fifo();
    }
}
