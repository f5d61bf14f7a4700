/*
 * Builds a PdfResource from a generic Resource whose type matches one of the supported types,
 * ignoring case. create checks the type with supportsType, then parses the resource's input stream
 * with PdfResourceParser. The message prefix, provider string and supported type list are fixed
 * strings decoded when the class loads, each passing through prepare and then decode.
 */
package com.cytania.reader.pdf;

import java.io.IOException;
import java.io.InputStream;

class PdfResourceReader implements com.cytania.res.ResourceReader<PdfResource> {
    private static final String[] strings;
    private static final String[] supportedTypes;

    static {
        String[] s = new String[2];
        s[0] = decode(prepare(""));
        s[1] = decode(prepare(""));
        strings = s;
        String[] s3 = new String[1];
        s3[0] = decode(prepare(""));
        supportedTypes = s3;
    }

    /**
     * For an unsupported type, this throws IllegalArgumentException with strings[0] followed by
     * the type as its message. An IOException while parsing is printed, and the method then
     * returns null.
     */
    public PdfResource create(com.cytania.res.Resource res) {
        if (!supportsType(res.getType()))
            throw new IllegalArgumentException(strings[0] + res.getType());
        else {
            InputStream in = res.getInputStream();
            PdfResourceParser resourceParser = null;
            try {
                resourceParser = new com.cytania.reader.pdf.PdfResourceParser(in);
                return resourceParser.parse();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getProviderString() {
        return strings[1];
    }

    public String[] getSupportedTypes() {
        return supportedTypes;
    }


    /**
     * When the flow flag is clear, this returns true at the first entry equal to type ignoring
     * case, and false once the list is exhausted. A null type matches nothing, because
     * equalsIgnoreCase returns false for null.
     */
    boolean supportsType(String type) {
        boolean flag = com.cytania.reader.pdf.PdfObject.flowFlag;
        String[] ss = getSupportedTypes();
        int i = 0;
        // with the flow flag set, the first pass skips the bounds check
        boolean checkI = !flag;
        while (true) {
            boolean match;
            if (checkI && !(i < ss.length)) {
                match = false;
                if (!flag) return match;
            } else {
                match = ss[i].equalsIgnoreCase(type);
            }
            if (match) return true;
            i++;
            checkI = true;
        }
    }

    // One-character constants carry an extra mask on their only character.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            // That character gets both this mask and decode's index-0 key of 54.
            cs[0] ^= 0x5a;
        }
        return cs;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] cs) {
        // Works in place on the array from prepare, XORing each character with one of five keys
        // chosen by its index modulo 5, then interns the resulting string.
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 90;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
