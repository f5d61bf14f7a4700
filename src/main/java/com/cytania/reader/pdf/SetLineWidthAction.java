/*
 * Handles the set-line-width operator by parsing its operand as a float and storing it in the
 * handler's graphics state. The description is a constant decoded when the class loads.
 */
package com.cytania.reader.pdf;

class SetLineWidthAction extends com.cytania.reader.pdf.PDF_Action {
    private static final String description;

    static {
        description = decode("");
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Cycles five XOR keys by index modulo 5 and interns the result, so equal constants share
        // one instance.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 53;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    @Override
    public void action(PdfObject pdfObject, com.cytania.reader.pdf.ContentStreamHandler parseContext) {
        // The operand's text is trimmed before parsing, so " 2.5 " gives 2.5f. Text that is not a
        // number makes Float.parseFloat throw NumberFormatException.
        float width = Float.parseFloat(pdfObject.toString().trim());
        parseContext.graphicsState.setLineWidth(width);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
