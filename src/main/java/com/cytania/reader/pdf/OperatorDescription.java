/*
 * An action whose description is a fixed string, decoded once when the class loads and returned by
 * getDescription.
 */
package com.cytania.reader.pdf;

class OperatorDescription extends com.cytania.reader.pdf.DescribedAction {
    private static final String description;

    static {
        description = decode("");
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // XORs each character with one of five keys chosen by its index modulo 5, so index 3 uses
        // key 3. The result is interned, so equal strings share one instance.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 28;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    @Override
    public String getDescription() {
        return description;
    }
}
