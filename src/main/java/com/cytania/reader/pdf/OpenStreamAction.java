/*
 * Handles the start of a PDF stream during quick parsing. It marks the parser's shared object
 * stack, records where the stream data begins, and finds its length by scanning ahead to an end
 * marker. It then closes the stream and rewrites the stream's name array in place. The stack must
 * already hold at least one item when the action runs, because the swap needs it.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

import java.util.ArrayList;
import java.util.List;

class OpenStreamAction extends ParseAction {
    private static final String endMarker;

    static {
        char[] data = "".toCharArray();
        for (int pos = 0; pos < data.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 81;
                    break;
            }
            data[pos] = (char) (data[pos] ^ key);
        }
        endMarker = (new String(data)).intern();
    }

    private OpenStreamAction() {
        super(-1, 1);
    }

    @Override
    protected void action(IActionEvent event, QuickParser parser) {
        ObjectStack2 objStack = (ObjectStack2) parser.objStack;
        objStack.pushMarker(ObjectStartMarker.PDF_OPEN_STREAM);
        // Swapping puts the open-stream marker beneath the item that was on top before it.
        objStack.swap();
        long start = parser.getCount();
        // Records the offset one before the current count as the stream's start.
        objStack.push(new Long(start - 1L));
        parser.skipTo(endMarker);
        parser.getCount();
        // The length leaves out the end marker and two more characters; e.g. a start of 100, a
        // count of 150 after skipping and a marker of length m give 48 - m.
        long length = parser.getCount() - start - (long) endMarker.length() - 2L;
        objStack.push(new Long(length));

        this.flattenNames(parser);
    }

    /**
     * Replaces every named entry of the stream's array by its name followed by its value.
     */
    void flattenNames(QuickParser parser) {
        parser.objStack.pushMarker(ObjectEndMarker.PDF_CLOSE_STREAM);

        PdfObject.StreamObject stream = (PdfObject.StreamObject) parser.objStack.peek();
        PdfObject entry = stream.get(PdfNames.pdfNameSmallO);
        if (entry instanceof PdfObject.ArrayObject) {
            List list = new ArrayList();
            PdfObject.ArrayObject array = (PdfObject.ArrayObject) entry;
            PdfObject[] items = array.elements;

            // Named entries become two items, the name then the value; bare names are kept; any
            // other kind of item is dropped. E.g. [a=1, b, 5] becomes [a, 1, b].
            for (int index = 0; index < items.length; index++) {
                PdfObject item = items[index];
                if (item instanceof PdfObject.NamedObject) {
                    PdfObject.NamedObject named = (PdfObject.NamedObject) item;
                    list.add(named.name);
                    list.add(named.value);
                } else if (item instanceof PdfObject.NameObject) {
                    list.add(item);
                }
            }

            PdfObject[] flattened = new PdfObject[list.size()];
            for (int index = 0; index < flattened.length; index++) {
                flattened[index] = (PdfObject) list.get(index);
            }
            // The length is set together with the array so the two stay consistent.
            array.elements = flattened;
            array.length = flattened.length;
        }
    }

    // Lets other classes create the action despite the private constructor.
    OpenStreamAction(OpenStreamAction other) {
        this();
    }
}
