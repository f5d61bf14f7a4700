/*
 * Bit field with a parallel table of values and labels, used by IfdFieldSet to name each
 * subfield's value.
 */
package com.cytania.reader.tiff;

import com.cytania.util.BitField;

class NamedBitField extends BitField.BitHelper {
    int[] values;
    String[] labels;

    NamedBitField(int byteIndex, int valueIndex, String name, int[] values, String[] labels) {
        super(byteIndex, valueIndex, name);
        this.values = values;
        this.labels = labels;
    }

    /**
     * Linear search; the first matching value wins and gives the label at the same index, e.g.
     * values {1,2} and labels {a,b} map 2 to b. No match gives an empty string.
     */
    String valueFor(int anIntValue) {
        String value = "";
        for (int i = 0; i < this.values.length; i++) {
            if (values[i] == anIntValue) {
                value = labels[i];
                break;
            }
        }
        return value;
    }

    public String getName() {
        return this.name;
    }
}
