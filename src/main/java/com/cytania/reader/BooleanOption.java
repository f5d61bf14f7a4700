/*
 * Carries one fixed Boolean value as a ReaderOption subtype.
 */
package com.cytania.reader;

class BooleanOption extends ReaderOption {
    final Boolean value;

    BooleanOption(Boolean value) {
        this.value = value;
    }
}
