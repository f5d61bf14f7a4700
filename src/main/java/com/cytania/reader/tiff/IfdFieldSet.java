/*
 * Bit field, starting at zero, whose named subfields each map numeric values to labels; describe
 * turns an int into one text line per subfield that has a matching label.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.IteratorToEnumeration;
import com.cytania.util.BitField;

import java.util.Enumeration;

class IfdFieldSet extends BitField {
    public IfdFieldSet() {
        super(0L);
    }

    @Override
    public void addField(int startBit, int bitCount, String name) {
        this.addField(startBit, bitCount, name, new int[0], new String[0]);
    }

    public IfdFieldSet addField(int startBit, int bitCount, String name, int[] values, String[] valueLabels) {
        NamedBitField bf = new NamedBitField(startBit, bitCount, name, values, valueLabels);
        // Keyed by name, so adding the same name again replaces the earlier field.
        fields.put(name, bf);
        return this;
    }

    private static final String separator = "";

    /**
     * For each field, in the key order of the fields map, extracts its bits from value and looks
     * up the label. Only non-blank labels are written, each on its own line, and the result always
     * ends with a newline.
     */
    String describe(int value) {
        StringBuffer sb = new StringBuffer();
        Enumeration<String> names = new IteratorToEnumeration<String>(fields
                .keySet().iterator());
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            NamedBitField bf = (NamedBitField) fields.get(name);
            String str = bf.valueFor(getFieldValue(bf.getName(), value));
            if (str.trim().length() > 0) {
                sb.append("\n");
                sb.append(name);
                sb.append(separator);
                sb.append(str);
            }
        }
        sb.append("\n");
        return sb.toString();
    }
}
