/*
 * Base type for drawing commands that GraphicsOp applies to each tile. computeBounds reports the
 * area a command covers, and draw paints it onto one GraphicsTile. The static helpers resize or
 * crop images through Cytania.readImage.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.Cytania;

import java.awt.Graphics2D;
import java.awt.Image;

public abstract class GraphicsOperator {

    /**
     * GraphicsOp draws onto every tile when this returns null, and otherwise only onto tiles that
     * this rectangle intersects.
     */
    abstract IRectangle computeBounds(Graphics2D d);

    abstract void draw(GraphicsTile tile);

    static Image scaleImage(Image image, int width, int height) {
        IDimension size = new IDimension(width, height);
        ImageProcOptions pro = new ImageProcOptions(image).setScale(size);
        return Cytania.readImage(pro);
    }

    /**
     * The source corners become the region of interest and the destination corners give the output
     * size. A scale is requested only when the sizes differ, so a 100x50 crop into a 200x100 area
     * is scaled, while an equal-sized one is only cropped.
     */
    static Image cropAndScaleImage(Image src, int dx1, int dy1,
                                   int dx2, int dy2, int sx1, int sy1, int sx2, int sy2) {

        ImageProcOptions pro = new ImageProcOptions(src);
        IRectangle roi = new IRectangle(new IPoint(sx1, sy1), new IPoint(sx2,
                sy2));

        pro.setRoi(roi);
        IRectangle dst = new IRectangle(new IPoint(dx1, dy1), new IPoint(dx2,
                dy2));
        if (roi.width != dst.width || roi.height != dst.height) {
            pro.setScale(dst.width, dst.height);
        }
        return Cytania.readImage(pro);
    }

}
