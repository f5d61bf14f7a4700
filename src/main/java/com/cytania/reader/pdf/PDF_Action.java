/*
 * Serves as the base for content-stream operators. Each subclass applies one operator to a
 * ContentStreamHandler in action and supplies the text that toString returns. split breaks an
 * operand string into tokens for subclasses to parse.
 */
package com.cytania.reader.pdf;

/**
 *
 *         Base class for PDF page actions
 */
public abstract class PDF_Action {
    /**
     * Used as a regular expression by replaceAll, not as literal text.
     */
    private static final String separatorPattern = decode("");

    /**
     * XOR-decodes a string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public abstract void action(PdfObject op, ContentStreamHandler handler);

    public abstract String getDescription();

    @Override
    public String toString() {
        return getDescription();
    }

    /**
     * Subclasses that draw override this; the default reports a non-drawing action.
     */
    public boolean isDrawingAction() {
        return false;
    }

    protected final String[] split(String input) {
        // Separators and newlines all become single spaces before splitting on one space, so
        // adjacent separators give empty tokens; "a\n\nb" yields "a", "", "b".
        return input.replaceAll(separatorPattern, " ").replaceAll("\n", " ").split(" ");
    }
    
}
