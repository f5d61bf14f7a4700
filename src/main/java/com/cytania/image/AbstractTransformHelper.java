/*
 * Base for helpers that keep a fixed reference to the grid transform they serve.
 */
package com.cytania.image;

abstract class AbstractTransformHelper {
    protected final AbstractGridPlaneTransform transform;

    AbstractTransformHelper(AbstractGridPlaneTransform transform) {
        this.transform = transform;
    }
}
