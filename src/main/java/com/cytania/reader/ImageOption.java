/*
 * Carries one BufferedImage as a ReaderOption; this field, unlike its siblings, is not final.
 */
package com.cytania.reader;

import java.awt.image.BufferedImage;

class ImageOption extends ReaderOption {
    BufferedImage value;

    public ImageOption(BufferedImage value) {
        this.value = value;
    }
}
