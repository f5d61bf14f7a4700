/*
 * Adjusts image highlights by delegating to a filter that FilterFactory creates under a name taken
 * from strings, passing it an InvertedFunction and the amount values as parameters.
 */
package com.cytania.image;

import java.awt.image.BufferedImage;
import java.util.HashMap;

public class HighlightsControlOp extends AbstractBufferedImageOp {

    /**
     * Decoded once when the class loads; one entry names the filter and the other two serve as
     * parameter keys.
     */
    private static final String[] strings = {decode(""), decode(""), decode("")};

    // XOR with a repeating 5-character key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public HighlightsControlOp(float[] values) {
        // Cloned so later changes to the caller's array do not alter this op.
        amount = values.clone();
    }

    public BufferedImage filter(BufferedImage src, BufferedImage dest) {
        // A new function, parameter map and filter are built on every call, so nothing is kept
        // between calls.
        InvertedFunction function = new InvertedFunction();
        HashMap params = new HashMap();
        params.put(strings[1], function);
        params.put(strings[0], amount);
        return FilterFactory.createFilter(strings[2], params).filter(src, dest);
    }
}
