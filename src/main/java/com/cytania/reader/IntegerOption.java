/*
 * Carries one fixed Integer value as a ReaderOption subtype.
 */
package com.cytania.reader;

class IntegerOption extends ReaderOption {
    final Integer value;

    IntegerOption(Integer value) {
        this.value = value;
    }
}
