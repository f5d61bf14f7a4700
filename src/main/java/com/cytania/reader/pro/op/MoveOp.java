/*
 * Shifts the parent image by a relative offset by passing the parent's current origin plus that
 * offset to MoveToOp.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TiledImage;

public class MoveOp extends MoveToOp {

    public MoveOp(TiledImage parent, int xOffset, int yOffset) {
        super(parent, parent.getImageBounds().x + xOffset, parent.getImageBounds().y + yOffset);
    }

}
