/*
 * Reads the operand text as a trimmed decimal integer and passes it to the handler; non-numeric
 * text makes parseInt throw NumberFormatException.
 */
package com.cytania.reader.pdf;

class IntegerArgAction extends PDF_Action {
    private static final String description = "".intern();

    @Override
    public void action(PdfObject obj, ContentStreamHandler h) {
        int n = Integer.parseInt(obj.toString().trim());
        h.applyIntegerOperand(n);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
