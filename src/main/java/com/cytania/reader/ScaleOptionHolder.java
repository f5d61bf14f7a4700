/*
 * Carries one fixed ScaleOptions value as a ReaderOption subtype.
 */
package com.cytania.reader;

class ScaleOptionHolder extends ReaderOption {
    final ScaleOptions value;

    ScaleOptionHolder(ScaleOptions value) {
        this.value = value;
    }
}
