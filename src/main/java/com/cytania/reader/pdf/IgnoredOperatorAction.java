/*
 * Supplies a fixed description for an operator action that does nothing, decoding that string once
 * when the class loads.
 */
package com.cytania.reader.pdf;

class IgnoredOperatorAction extends NoOpAction {
    private static final String description;

    @Override
    public String getDescription() {
        return description;
    }

    static {
        // Each character is XORed with a key chosen by its position modulo 5, cycling through five
        // constants, and the result is interned.
        char[] data = "".toCharArray();
        for (int pos = 0; pos < data.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 21;
                    break;
            }
            data[pos] = (char) (data[pos] ^ key);
        }
        description = (new String(data)).intern();
    }
}
