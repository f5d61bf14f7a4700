/*
 * Read-only view of a glyph's character code, character name and width.
 */
package com.cytania.reader.pdf;

interface GlyphInfo {
    int getCharCode();

    String getCharName();

    int getWidth();
}
