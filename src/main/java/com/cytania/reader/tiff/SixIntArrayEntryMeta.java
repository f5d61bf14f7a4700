/*
 * Formats an entry holding an int array as its first six values inside square brackets, joined by
 * a separator string built when the class loads.
 */
package com.cytania.reader.tiff;

class SixIntArrayEntryMeta extends IFDEntryMeta {
    private static final String separator;

    static {
        // XOR-decoded at class load
        char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned into separator.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        separator = new String(chars).intern();
    }

    SixIntArrayEntryMeta(String id, int tag, int type, int cnt) {
        super(id, tag, type, cnt);
    }

    @Override
    public String toString(IFD_Entry entry) {
        String text = separator;
        // The value must be an int array of at least six elements; a shorter one throws
        // ArrayIndexOutOfBoundsException, and any extra elements are left out.
        int[] values = (int[]) entry.get.value();
        StringBuilder builder = new StringBuilder().append("[").append(values[0]).append(text).append(values[1]).append(text).append(values[2]).append(text).append(values[3]).append(text).append(values[4]).append(text).append(values[5]);
        // The text variable is reused to append the closing bracket after the sixth value.
        text = "]";
        return builder.append(text).toString();
    }
}
