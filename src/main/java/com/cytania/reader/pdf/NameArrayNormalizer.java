/*
 * Rewrites, during parsing, the array stored under pdfNameSmallO in the stream object at the top
 * of the parser's object stack, then pops the parser's active groups. The action calls
 * flattenContentArray to do the rewrite and only then pops the groups.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

import java.util.ArrayList;
import java.util.List;

class NameArrayNormalizer extends ParseAction {

    private NameArrayNormalizer() {
        super(-1, 512);
    }

    @Override
    protected void action(IActionEvent event, QuickParser parser) {
        flattenContentArray(parser);
        parser.popActiveGroups();
    }

    /**
     * Replaces each named entry of the stream's array with its name followed by its value
     * and drops every element that is neither a named entry nor a name.
     */
    void flattenContentArray(QuickParser parser) {
        parser.objStack.pushMarker(ObjectEndMarker.PDF_CLOSE_STREAM);
        // The cast assumes the object peeked after pushing the marker is a stream object; any
        // other type throws ClassCastException.
        PdfObject.StreamObject streamObject = (PdfObject.StreamObject) parser.objStack.peek();
        PdfObject contents = streamObject.get(PdfNames.pdfNameSmallO);
        // A missing entry or a value that is not an array leaves the stream unchanged.
        if (contents instanceof PdfObject.ArrayObject) {
            List<PdfObject> tmp = new ArrayList<PdfObject>();
            final PdfObject.ArrayObject array = (PdfObject.ArrayObject) contents;
            final PdfObject[] elements = array.elements;
            // For example, elements [NamedObject(a, 1), Name b, Number 3] become [a, 1, b].
            for (PdfObject element : elements) {
                if (element instanceof PdfObject.NamedObject) {
                    final PdfObject.NamedObject no = (PdfObject.NamedObject) element;
                    tmp.add(no.name);
                    tmp.add(no.value);
                } else if (element instanceof PdfObject.NameObject) {
                    tmp.add(element);
                }
            }
            array.elements = new PdfObject[tmp.size()];
            // The array keeps its length separately from elements, so both are set together.
            array.length = array.elements.length;
            for (int i = 0; i < array.elements.length; i++) {
                array.elements[i] = tmp.get(i);
            }
        }
    }
}
