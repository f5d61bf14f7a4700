/*
 * Walks a TiledGraphics' tiles in index order from 0 up to tcount-1 through getTile and returns
 * null once past the end; the cursor never resets, so each instance makes one pass.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;

class TileEnumeration implements Enumeration<GraphicsTile> {

    int index;
    final TiledGraphics graphics;

    TileEnumeration(TiledGraphics graphics) {
        super();
        this.graphics = graphics;
    }

    public boolean hasMoreElements() {
        return index < graphics.tcount;
    }

    public GraphicsTile nextElement() {
        if (index < graphics.tcount) {
            return graphics.getTile(index++);
        } else {
            return null;
        }
    }
}
