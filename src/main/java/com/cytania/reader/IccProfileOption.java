/*
 * Carries one fixed ICC_Profile as a ReaderOption subtype.
 */
package com.cytania.reader;

import java.awt.color.ICC_Profile;

class IccProfileOption extends ReaderOption {
    final ICC_Profile value;

    IccProfileOption(ICC_Profile value) {
        this.value = value;
    }
}
