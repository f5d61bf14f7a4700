/*
 * Walks an XrefTable's linked ObjectNode entries, starting at its root and following each node's
 * next field; nextElement returns null once the list is exhausted.
 */
package com.cytania.reader.pdf;

import java.util.Enumeration;

class EntryEnumeration implements Enumeration<ObjectNode> {
    ObjectNode next;
    final XrefTable owner;

    EntryEnumeration(XrefTable owner) {
        this.owner = owner;
        next = owner.root;
    }

    public boolean hasMoreElements() {
        return next != null;
    }

    public ObjectNode nextElement() {
        ObjectNode obj = next;
        if (next != null) {
            next = next.next;
        }
        return obj;
    }
}
