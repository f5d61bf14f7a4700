/*
 * Carries one fixed SimpleTransformOption value as a ReaderOption subtype, set at construction.
 */
package com.cytania.reader;

import com.cytania.reader.pro.options.SimpleTransformOption;

class TransformOptionHolder extends ReaderOption {
    final SimpleTransformOption value;

    TransformOptionHolder(SimpleTransformOption value) {
        this.value = value;
    }
}
