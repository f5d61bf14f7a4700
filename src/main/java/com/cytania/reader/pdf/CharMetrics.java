/*
 * Exposes a character's numeric code, its name and its width as read-only values.
 */
package com.cytania.reader.pdf;

interface CharMetrics {
    int getCharCode();

    String getCharName();

    int getWidth();
}
