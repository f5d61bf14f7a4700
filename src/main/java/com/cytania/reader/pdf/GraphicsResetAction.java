/*
 * Handles a content operator by setting paint mode zero, ending the current path and then
 * resetting it, in that order.
 */
package com.cytania.reader.pdf;

class GraphicsResetAction extends ContentOperator {
    private static final String description = "".intern();

    @Override
    public void action(PdfObject obj, ContentStreamHandler h) {
        h.setPaintMode(0);
        h.endPath();
        h.resetPath();
    }

    @Override
    public String getDescription() {
        return description;
    }
}
