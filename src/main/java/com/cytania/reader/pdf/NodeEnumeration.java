package com.cytania.reader.pdf;

import java.util.Enumeration;

class NodeEnumeration implements Enumeration<ListNode> {

    /** The next node to return */
    ListNode next;
    
	final NodeList owner;
    
    NodeEnumeration(NodeList owner) {
		this.owner = owner;
		next = owner.head;
    }
    
    /** whether more nodes can be enumerated */
    public boolean hasMoreElements() {
        return next != null;
    }
    
    /** returns the current node and advances to the following one */
    public ListNode nextElement() {
        ListNode tmp = next;
        if (null != next) {
            next = next.next;
        }
        return tmp;
    }
}
