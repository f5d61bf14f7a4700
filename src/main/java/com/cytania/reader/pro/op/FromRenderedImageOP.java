/*
 * Adapts a RenderedImage to the tiled model. The constructor derives colour info from the image's
 * colour model, fixes the tile grid and attaches a tile cache. getTile first asks the cache
 * through the superclass. On a miss, it copies the tile's area from the source into a new raster,
 * clamping any pixels outside the image to the nearest edge, and caches the result so that later
 * requests hit the cache.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileCache;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * Tiled image over a RenderedImage, in tiles of at most 256 x 256 copied on request; the channels
 * keep the data type of the image's raster. Grey and RGB images (with or without alpha) and
 * indexed images are taken; tile insets beyond the image repeat its edge.
 */
public class FromRenderedImageOP extends TiledImage {
	/**
	 * Tile sides are capped by the image size, so a 100 x 40 image becomes a single 100 x 40 tile.
	 */
	static final int TILE_SIZE = 256;

	final RenderedImage source;

	public FromRenderedImageOP(RenderedImage ri) {
		source = ri;
		colorInfo = createColorInfo(ri.getColorModel());
		imageBounds = new ImageBounds(ri.getMinX(), ri.getMinY(), ri.getWidth(), ri.getHeight(),
				Math.min(TILE_SIZE, ri.getWidth()), Math.min(TILE_SIZE, ri.getHeight()));
		setTileCache(new TileCache());
	}

	/**
	 * An indexed model becomes a single-sample colour table whose palette is flattened to
	 * consecutive red, green and blue bytes. For any other model, the size of the first component
	 * stands for every sample.
	 */
	static ColorInfo createColorInfo(ColorModel cm) {
		if (cm instanceof IndexColorModel) {
			IndexColorModel icm = (IndexColorModel) cm;
			byte[] rgb = new byte[icm.getMapSize() * 3];
			for (int i = 0; i < icm.getMapSize(); i++) {
				rgb[3 * i] = (byte) icm.getRed(i);
				rgb[3 * i + 1] = (byte) icm.getGreen(i);
				rgb[3 * i + 2] = (byte) icm.getBlue(i);
			}
			return new ColorInfoBuilder().setBitsPerSample(new int[]{icm.getPixelSize()})
					.setColorTable(new ColorTable.ColorTableByte(8, rgb, 3)).create();
		}
		// A colour space of grey type maps to GREYSCALE, and any other type to RGB.
		CS cs = cm.getColorSpace().getType() == ColorSpace.TYPE_GRAY ? CS.GREYSCALE : CS.RGB;
		return ColorInfo.get(cs, cm.getComponentSize(0), cm.hasAlpha());
	}

	@Override
	public TileInfo getTile(int tx, int ty) {
		TileInfo tile = super.getTile(tx, ty);
		// Tiles are only built for indices inside the tile grid; a miss outside it returns null.
		if (tile == null && tx >= imageBounds.minTileX && ty >= imageBounds.minTileY
				&& tx <= imageBounds.maxTileX && ty <= imageBounds.maxTileY) {
			IRectangle area = imageBounds.tileToArea(tx, ty);
			// The tile area can reach past the image, so only its overlap with the image bounds is
			// fetched from the source.
			IRectangle in = new IRectangle(imageBounds).intersection(area);
			// The returned raster keeps image coordinates, so pixels are read with absolute
			// positions, not offsets into the tile.
			Raster raster = source.getData(new Rectangle(in.x, in.y, in.width, in.height));
			// The new raster has the full tile size and an origin of 0,0, so it is written with
			// tile-relative positions.
			WritableRaster r = raster.createCompatibleWritableRaster(area.width, area.height);
			int[] pixel = new int[raster.getNumBands()];
			for (int y = 0; y < area.height; y++) {
				// Clamping repeats the edge: for an area starting at y = -2 with in.y = 0, rows -2
				// and -1 both copy row 0.
				int sy = Math.min(Math.max(area.y + y, in.y), in.y2);
				for (int x = 0; x < area.width; x++) {
					raster.getPixel(Math.min(Math.max(area.x + x, in.x), in.x2), sy, pixel);
					r.setPixel(x, y, pixel);
				}
			}
			// The raster is placed at the area's origin in image coordinates and stored, so the
			// next request is served by super.getTile.
			tile = TileInfo.createFromRaster(r, colorInfo, this, tx, ty, area.x, area.y);
			putTile(tile, tx, ty);
		}
		return tile;
	}
}
