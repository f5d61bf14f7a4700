/*
 * Resets the content stream handler's state when its operator runs, and reports a description
 * decoded when the class loads.
 */
package com.cytania.reader.pdf;

class StateResetAction extends com.cytania.reader.pdf.ActionOperator {
    private static final String description;

    static {
        description = decode("");
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Uses its own five XOR keys, picked by index modulo 5, and interns the result.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 52;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    @Override
    public void action(PdfObject pdfObject, com.cytania.reader.pdf.ContentStreamHandler parseContext) {
        // applyState runs last, after the mode has been set to 0 and the state has been reset and
        // cleared.
        parseContext.setMode(0);
        parseContext.resetState();
        parseContext.clearState();
        parseContext.applyState();
    }

    @Override
    public String getDescription() {
        return description;
    }
}
