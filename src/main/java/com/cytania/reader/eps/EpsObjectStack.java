/*
 * Specialises ObjectStack for EPS parsing. push and pushObject report each item through
 * fireActionEvent before stacking it, and finishObject replaces everything above a start marker
 * with a single EpsComment. The prefix, built once by XOR with a repeating five-value key, leads
 * the text reported for pushed objects. isNumeric reports no string as numeric.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.EventSource;
import com.cytania.reader.qp.ObjectCreationEvent;
import com.cytania.reader.qp.ObjectEndMarkerI;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.ObjectStartMarker;

import java.util.ArrayList;

class EpsObjectStack extends ObjectStack {
    private static final String prefix;

    // XOR-decodes the prefix with a five-value repeating key
    static {
        char[] buf = "".toCharArray();
        char key;
        for (int i = 0; i < buf.length; i++) {
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 38;
                    break;
            }
            buf[i] ^= key;
        }
        prefix = new String(buf).intern();
    }

    public EpsObjectStack(EventSource source) {
        super(source);
    }

    @Override
    protected void finishObject(ObjectEndMarkerI end) {
        ArrayList<Object> temp = new ArrayList<Object>();
        ObjectStartMarker start = end.getStartMarker();
        Object o;
        // Pops down to the matching start marker, inserting each item at index 0 so temp keeps
        // push order: a, b, c pushed after the marker give [a, b, c]; the marker itself is
        // dropped.
        do {
            o = stack.pop();
            if (o != start) {
                temp.add(0, o);
            }
        } while (o != start);
        // The created comment is pushed back so that it becomes an item of any enclosing object,
        // then announced under its name.
        EpsComment comment = (EpsComment) end.createObject(temp);
        stack.push(comment);
        ObjectCreationEvent newEvent = new ObjectCreationEvent(this, comment);
        post(newEvent, comment.name);
    }

    @Override
    public void pushObject(Object obj) {
        // The reported text is the prefix followed by the object's string form.
        fireActionEvent(new StringBuilder(prefix).append(obj).append("").toString());
        stack.push(obj);
    }

    @Override
    protected boolean isNumeric(String str) {
        return false;
    }

    @Override
    public void push(String str) {
        fireActionEvent(str);
        stack.push(str);
    }
}
