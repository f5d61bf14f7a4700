/*
 * Warp op that maps each point through two warp ops and mixes their destination coordinates
 * linearly, morphing between the two warps. Constructors accept a plane function or an existing op
 * for either side. The inherited state is set up from the first side's plane function and the
 * rectangle. A blendWeight of 1 gives the first warp alone, and 0 gives the second.
 */
package com.cytania.image;

import com.cytania.function.DPoint;
import com.cytania.function.PlaneFunction;

import java.awt.Rectangle;

public class WarpMorphOp extends DefaultWarpTransformOp {

    WarpTransformOp firstWarp, secondWarp;
    float blendWeight;

    public WarpMorphOp(PlaneFunction f1, PlaneFunction f2, Rectangle r, float p) {
        super(f1, r);
        firstWarp = new DefaultWarpTransformOp(f1, r);
        secondWarp = new DefaultWarpTransformOp(f2, r);
        blendWeight = p;
    }

    public WarpMorphOp(PlaneFunction f1, PlaneFunction f2, Rectangle r, double scaleX, double scaleY, float p) {
        super(f1, r);
        firstWarp = new DefaultWarpTransformOp(f1, r, scaleX, scaleY);
        secondWarp = new DefaultWarpTransformOp(f2, r, scaleX, scaleY);
        blendWeight = p;
    }


    public WarpMorphOp(WarpTransformOp o1, WarpTransformOp o2, Rectangle r, float p) {
        super(o1.planeFunction, r);
        firstWarp = o1;
        secondWarp = o2;
        blendWeight = p;
    }


    public WarpMorphOp(PlaneFunction f1, WarpTransformOp o2, Rectangle r, float p) {
        super(f1, r);
        // scaleX and scaleY here are the fields already assigned during the superclass
        // constructor, not arguments of this constructor.
        firstWarp = new DefaultWarpTransformOp(f1, r, scaleX, scaleY);
        secondWarp = o2;
        blendWeight = p;
    }

    public WarpMorphOp(WarpTransformOp o1, PlaneFunction f2, Rectangle r, float p) {
        super(o1.planeFunction, r);
        firstWarp = o1;
        secondWarp = new DefaultWarpTransformOp(f2, r, scaleX, scaleY);
        blendWeight = p;
    }

    // blends the results of both warps, weighted by blendWeight
    @Override
    void transformPoint(double x, double y, DPoint p, double[] coords) {
        firstWarp.transformPoint(x, y, p, coords);
        double cx1 = coords[0];
        double cy1 = coords[1];
        // Both warps write into the same coords array, so the first result is copied out before
        // the second call overwrites it.
        secondWarp.transformPoint(x, y, p, coords);
        double cx2 = coords[0];
        double cy2 = coords[1];

        // Example with blendWeight 0.25, cx1 10 and cx2 20: 2.5 + 15 gives 17.5.
        coords[0] = cx1 * blendWeight + cx2 * (1 - blendWeight);
        coords[1] = cy1 * blendWeight + cy2 * (1 - blendWeight);
    }
}
