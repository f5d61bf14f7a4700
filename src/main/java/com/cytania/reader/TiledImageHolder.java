/*
 * Carries one fixed TiledImage value as a ReaderOption subtype.
 */
package com.cytania.reader;

import com.cytania.reader.pro.image.TiledImage;

class TiledImageHolder extends ReaderOption {
    final TiledImage value;

    TiledImageHolder(TiledImage value) {
        this.value = value;
    }
}
