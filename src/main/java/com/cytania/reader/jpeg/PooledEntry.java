/*
 * An object array plus the inUse flag that EntryPool sets on push and clears on pop.
 */
package com.cytania.reader.jpeg;

class PooledEntry {
    final Object[] data;
    boolean inUse;

    PooledEntry(Object[] data) {
        this.data = data;
    }
}
