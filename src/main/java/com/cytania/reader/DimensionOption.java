/*
 * Carries one fixed IDimension value as a ReaderOption subtype.
 */
package com.cytania.reader;

import com.cytania.java.geom.IDimension;

class DimensionOption extends ReaderOption {
    final IDimension value;

    DimensionOption(IDimension value) {
        this.value = value;
    }
}
