/*
 * Applies a complex-plane function as a pixel warp, passing coordinates through as they are. The
 * pre- and post-transform hooks copy coordinates straight across, so the function works in raw
 * coordinates instead of -1..1.
 */
package com.cytania.image;

import com.cytania.function.ComplexPlaneFunction;
import com.cytania.function.DPoint;

import java.awt.Rectangle;

/**
 * WarpTransformOp for a ComplexPlaneFunction. Coordinates are passed through
 * unchanged and are not translated to the range -1..1
 */
public class ComplexWarpTransformOp extends WarpTransformOp {

	public ComplexWarpTransformOp(ComplexPlaneFunction inverseTransform,
			Rectangle rect) {
		super(inverseTransform, rect);
		// Switches off the base class's bounds translation, to match the identity mapping in the
		// two hooks below.
		setTranslateBounds(false);
	}

	public ComplexWarpTransformOp(ComplexPlaneFunction inverseTransform,
			Rectangle rect, double dx1, double dy1) {
		super(inverseTransform, rect, dx1, dy1);
		setTranslateBounds(false);
	}

	@Override
	protected void afterTransform(double x2, double y2, DPoint dp) {
		dp.x = x2;
		dp.y = y2;
	}

	@Override
	protected void beforeTransform(double x1, double y1, DPoint dp) {
		dp.x = x1;
		dp.y = y1;
	}

}
