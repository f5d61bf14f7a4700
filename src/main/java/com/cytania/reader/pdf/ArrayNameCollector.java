/*
 * Flattens the array stored under PdfNameTable.ARRAY_KEY in a stream object into a plain list of
 * names, as a parse action. action runs collectNames and then pops the parser's active groups.
 * collectNames pushes a PDF_CLOSE_STREAM marker before it peeks, so the stream object must be what
 * peek returns after that push.
 */
package com.cytania.reader.pdf;

class ArrayNameCollector extends com.cytania.reader.pdf.ParseAction {
    /**
     * Passes -1 and 512 to ParseAction unchanged; the copy constructor below reuses it and takes
     * nothing from its argument.
     */
    private ArrayNameCollector() {
        super(-1, 512);
    }

    ArrayNameCollector(ArrayNameCollector other) {
        this();
    }

    @Override
    protected void action(com.cytania.java.event.IActionEvent e, com.cytania.reader.qp.QuickParser parser) {
        collectNames(parser);
        parser.popActiveGroups();
    }

    /**
     * When the flow flag is clear, this rebuilds array.elements in order. A NamedObject adds its
     * name and then its value, a NameObject adds itself, and any other element is dropped, so
     * [NamedObject(a, 1), /B, 5] becomes [a, 1, /B]. An empty array stays empty. Nothing changes
     * when the key is missing or its value is not an ArrayObject.
     */
    void collectNames(com.cytania.reader.qp.QuickParser parser) {
        boolean flag = com.cytania.reader.pdf.PdfObject.flowFlag;
        parser.objStack.pushMarker(com.cytania.reader.pdf.PdfMarker.PDF_CLOSE_STREAM);
        com.cytania.reader.pdf.PdfObject.StreamObject sobj = (com.cytania.reader.pdf.PdfObject.StreamObject) parser.objStack.peek();
        PdfObject po = sobj.get(com.cytania.reader.pdf.PdfNameTable.ARRAY_KEY);
        if (po instanceof com.cytania.reader.pdf.PdfObject.ArrayObject) {
            java.util.ArrayList vec = new java.util.ArrayList();
            com.cytania.reader.pdf.PdfObject.ArrayObject array = (com.cytania.reader.pdf.PdfObject.ArrayObject) po;
            PdfObject[] obs = array.elements;
            int i = 0;
            // with the flow flag set, the first pass skips the bounds check
            boolean checkI = !flag;
            while (true) {
                PdfObject[] source = obs;
                if (checkI && !(i < obs.length)) {
                    PdfObject[] new_obs = new PdfObject[vec.size()];
                    if (!flag) {
                        for (int j = 0; j < new_obs.length; j++) {
                            new_obs[j] = (PdfObject) vec.get(j);
                        }
                        array.elements = new_obs;
                        return;
                    }
                    source = new_obs;
                }
                PdfObject o = source[i];
                names:
                {
                    if (o instanceof com.cytania.reader.pdf.PdfObject.NamedObject) {
                        com.cytania.reader.pdf.PdfObject.NamedObject named = (com.cytania.reader.pdf.PdfObject.NamedObject) o;
                        vec.add(named.name);
                        vec.add(named.value);
                        // Leaves the block so that a NamedObject is not also tested as a
                        // NameObject.
                        if (!flag) break names;
                    }
                    if (o instanceof com.cytania.reader.pdf.PdfObject.NameObject) {
                        vec.add(o);
                    }
                }
                i++;
                checkI = true;
            }
        }
    }
}
