/*
 * Adds nothing to its base; the grid transform's constructor installs it as the default helper.
 */
package com.cytania.image;

class DefaultTransformHelper extends AbstractTransformHelper {

    DefaultTransformHelper(AbstractGridPlaneTransform transform) {
        super(transform);
    }

}
