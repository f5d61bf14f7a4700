package com.cytania.image;

/**
 * Base of the warp ops: the grid plane transform plus the origin of the destination bounds, which
 * computeDestinationBounds always puts at 0, 0.
 */
abstract class AbstractWarpOp extends AbstractGridPlaneTransform {

	protected double minX;
	protected double minY;
}
