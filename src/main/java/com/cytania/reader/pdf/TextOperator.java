/*
 * Passes the operand's trimmed string form to the handler as a resource name to apply.
 */
package com.cytania.reader.pdf;

class TextOperator extends ContentOperator {
    private static final String description = "".intern();

    @Override
    public void action(PdfObject obj, ContentStreamHandler h) {
        h.applyNamedResource(obj.toString().trim());
    }

    @Override
    public String getDescription() {
        return description;
    }
}
