/*
 * Produces the parent image under an affine transform, using nearest-neighbour sampling. The
 * output bounds are the bounding box of the transformed source rectangle, and the source's tile
 * size is kept. For each output tile, getRequiredTiles maps the tile's area back through the
 * inverse transform to find the parent tiles it needs. createTile maps each output pixel back the
 * same way and copies it from that grid of tiles.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public class AffineTransformOp extends TiledImageOp {
    AffineTransform forwardTransform;
    AffineTransform inverseTransform;

    public AffineTransformOp(TiledImage op, AffineTransform transform) throws NoninvertibleTransformException {
        super(op, transformBounds(op.getImageBounds(), transform));
        this.forwardTransform = transform;
        // Computed once here; a non-invertible transform makes the constructor throw.
        inverseTransform = transform.createInverse();
    }

    static ImageBounds transformBounds(ImageBounds imageBounds, AffineTransform tr) {
        // Example: scaling by 2 turns bounds at (0,0) sized 100 by 50 into bounds sized 200 by
        // 100.
        Rectangle rect =
                tr.createTransformedShape(new Rectangle(imageBounds.x, imageBounds.y, imageBounds.width,
                        imageBounds.height)).getBounds();
        return new ImageBounds(rect.x, rect.y, rect.width, rect.height, imageBounds.tileWidth, imageBounds.tileHeight);
    }

    @Override
    public TileIndex[] getRequiredTiles(int tx, int ty) {
        IRectangle r = mapTileToSource(tx, ty);
        IRectangle tiles = parent.getEnclosingTiles(r);
        return getTileIndexes(parent, tiles, r);
    }

    private IRectangle mapTileToSource(int tx, int ty) {
        IRectangle r0 = getImageBounds().tileToArea(tx, ty);
        // Taking the bounding box of the inverse-mapped tile also covers rotated tiles, at the
        // cost of requesting parent tiles that only touch its corners.
        Rectangle tr = inverseTransform.createTransformedShape(new Rectangle(r0.x, r0.y, r0.width, r0.height)).getBounds();
        return new IRectangle(tr.x, tr.y, tr.width, tr.height);
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int tx, int ty) {
        TileInfo[][] tiles = reformat(sources);
        TileInfo dest = TileInfo.createTileInfo(this, sources[0], tx, ty, 3);
        Point dPoint = new Point();
        Point sPoint = new Point();
        int[] values = new int[colorInfo.samplesPerPixel];

        for (int y = 0; y < dest.height; y++) {
            for (int x = 0; x < dest.width; x++) {
                dPoint.x = x + dest.x;
                dPoint.y = y + dest.y;
                // Writing into a Point rounds the mapped coordinates to the nearest integer, which
                // is what makes this nearest-neighbour sampling.
                inverseTransform.transform(dPoint, sPoint);
                // Pixels that map outside the fetched tiles are left as createTileInfo set them.
                if (getSourcePixel(sPoint.x, sPoint.y, values, tiles)) {
                    dest.setPixel(x, y, values);
                }
            }
        }
        return dest;
    }

    /**
     * Looks the pixel up in the reformatted grid, whose [0][0] entry is taken as its top-left
     * tile; the grid row and column are the pixel's tile indexes minus that tile's indexes.
     */
    boolean getSourcePixel(int x, int y, int[] values, TileInfo[][] sources) {
        // calculate the corresponding tile for source x,y
        int tx = imageBounds.txFromX(x);
        int ty = imageBounds.tyFromY(y);
        // calculate index in the source tiles array
        int firstTx = sources[0][0].tx;
        int tyi = ty - sources[0][0].ty;
        int txi = tx - firstTx;
        if (tyi >= 0 && /* if tyi is in bounds */tyi < sources.length && /* if txi is in bounds */
                txi >= 0 && /* if txi is in bounds */txi < sources[0].length) {
            // Example: with 256-wide tiles, if x is 600 and txFromX gives 2, the column read
            // inside that tile is 600 - 512 = 88.
            sources[tyi][txi].getPixel(x - tx * imageBounds.tileWidth, y - ty * imageBounds.tileHeight, values);
            return true;
        }
        return false;
    }
    
}
