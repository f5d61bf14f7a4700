package com.cytania.image;

import com.cytania.function.DPoint;
import com.cytania.function.PlaneFunction;

import java.awt.Rectangle;

/**
 * This is a default implementation of WarpTransformOp. Coordinates are mapped
 * to the range -1..1 before the transform and mapped back afterwards.
 */
public class DefaultWarpTransformOp extends WarpTransformOp {

    public DefaultWarpTransformOp(PlaneFunction inverseTransform, Rectangle boundsSrc) {
        super(inverseTransform, boundsSrc);
    }

    public DefaultWarpTransformOp(PlaneFunction inverseTransform, Rectangle boundsSrc, double dx1, double dy1) {
        super(inverseTransform, boundsSrc, dx1, dy1);
    }

	@Override
	protected void afterTransform(double x2, double y2, DPoint dp) {
		dp.x = (x2 + 1) / 2.0 - dx1;
		dp.y = (y2 + 1) / 2.0 - dy1;
	}

	@Override
	protected void beforeTransform(double x1, double y1, DPoint dp) {
		dp.x = x1 / (width / 2.0) - 1;
		dp.y = y1 / (height / 2.0) - 1;
	}
}
