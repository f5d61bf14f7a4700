/*
 * Represents an image as a grid of tiles that are produced lazily through a chain of images, each
 * of which may have a parent. getTile first looks in a tile cache; on a miss it fetches the
 * parent's tile, lets processTile derive this image's tile from it, and stores the result. Every
 * constructor that takes a parent reuses the parent's cache, so one cache serves the whole chain.
 * Pixel, raster and blob accessors map coordinates to tile indices and go through those tiles, and
 * requestTiles does the same work asynchronously on a static thread manager. Properties, aborts
 * and inset growth also travel up the parent chain, and the class doubles as an AWT Paint.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.java.util.ThreadManager;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.SerialProcOptions;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.op.FromBufferedImageOp;
import com.cytania.reader.pro.op.FromRenderedImageOP;
import com.cytania.reader.pro.op.TileIndex;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

/** Base class for all 2D based image operations
 * it is also {@link Paint}able.
 *
 */
public class TiledImage extends TileSource implements Paint {
	String name;

	/**
	 * Created lazily by setProperty; a null map just means lookups go straight to the parent
	 * chain.
	 */
	protected HashMap<Object, String> properties;

	/**
	 * Source image whose tiles this one transforms; it is null for a root image, and that null
	 * ends every recursive walk up the chain.
	 */
	protected TiledImage parent;

	private TileCache tileCache;

	protected double expense = 1;

	public ColorInfo colorInfo;

	protected ImageBounds imageBounds;

	/**
	 * Cleared only by the constructor that wraps a ready-made tile array.
	 */
	protected boolean canReleaseTiles = true;

	/**
	 * Once set, getTile stops asking the parent for missing tiles and returns only what is already
	 * cached.
	 */
	boolean aborted;

	static {
		// Runs before the loggerName block further down because static initializers run in textual
		// order. Java permits this assignment before the field's declaration.
		threadManager = new ThreadManager(3);
	}

	/**
	 * BufferedImages are wrapped directly. Any other Image goes through the reader chosen by
	 * SerialProcOptions, which is asked for a tiled result.
	 */
	public static TiledImage createFromImage(Image src) {
		if (src instanceof BufferedImage) {
			return fromBufferedImage((BufferedImage) src);
		}
		SerialProcOptions spo = new SerialProcOptions(src);
		return (TiledImage) spo.getImageReader().readAs(spo, ImageReader.ReturnType.TILED_IMAGE);
	}

	public static TiledImage fromBufferedImage(BufferedImage bi) {
		return new FromBufferedImageOp(bi);
	}

	public static TiledImage fromRenderedImage(RenderedImage ri) {
		return new FromRenderedImageOP(ri);
	}

	protected TiledImage() {
	}

	/**
	 * Looks in the local map first and then recurses up the parents, so a property set on a
	 * derived image hides the same key on its sources. It returns an empty string when no image in
	 * the chain has the key.
	 */
	public String getProperty(Object name) {
		if (properties != null) {
			Object value = properties.get(name);
			if (value != null) {
				return (String) value;
			}
		}
		if (parent != null) {
			return parent.getProperty(name);
		}
		return "";
	}

	public TiledImage[] getSources() {
		if (parent != null) {
			return new TiledImage[]{
				parent
			};
		}
		return new TiledImage[0];
	}

	/**
	 * Widens this image's bounds and then recurses into its sources, so every ancestor up to the
	 * root grows by the same insets.
	 */
	private void applyInsetsToSources(Insets insetsToAdd) {
		imageBounds = imageBounds.addInsets(insetsToAdd);

		TiledImage[] sources = getSources();
		for (TiledImage source : sources) {
			source.applyInsetsToSources(insetsToAdd);
		}
	}

	/**
	 * Only the sources are widened here; this image's own imageBounds is left unchanged.
	 */
	public void addInsets(Insets insetsToAdd) {
		for (TiledImage source : getSources()) {
			source.applyInsetsToSources(insetsToAdd);
		}
	}

	/**
	 * Adds only each side's shortfall. For example, with current tileInsets top 2 and left 6 and
	 * requested top 5 and left 4, top grows by 3 and left by 0. Since every component is zero or
	 * more, the sum is positive exactly when some side is short, so nothing is added when all
	 * sides already suffice.
	 */
	public void ensureInsets(Insets insets) {
		int bottom = 0;
		int left = 0;
		int top = 0;
		int right = 0;
		if(imageBounds.tileInsets.bottom < insets.bottom) {
			bottom = insets.bottom -  imageBounds.tileInsets.bottom;
		}
		if(imageBounds.tileInsets.top < insets.top) {
			top = insets.top -  imageBounds.tileInsets.top;
		}
		if(imageBounds.tileInsets.left < insets.left) {
			left =insets.left -  imageBounds.tileInsets.left;
		}
		if(imageBounds.tileInsets.right < insets.right) {
			right =  insets.right -  imageBounds.tileInsets.right;
		}
		int delta = bottom + top + left + right  ;
		if(delta > 0) {
			Insets adjust = new Insets(top, left, bottom, right);
			addInsets(adjust);
		}
	}

	/**
	 * Same shortfall rule with one minimum for all four sides: with current sides 1,4,0,3 and a
	 * minimum of 2, the added insets are 1,0,2,0.
	 */
	public void ensureInsets(int minInsets) {
		int bottom = 0;
		int left = 0;
		int top = 0;
		int right = 0;
		if(imageBounds.tileInsets.bottom < minInsets) {
			bottom = minInsets -  imageBounds.tileInsets.bottom;
		}
		if(imageBounds.tileInsets.top < minInsets) {
			top = minInsets -  imageBounds.tileInsets.top;
		}
		if(imageBounds.tileInsets.left < minInsets) {
			left = minInsets -  imageBounds.tileInsets.left;
		}
		if(imageBounds.tileInsets.right < minInsets) {
			right = minInsets -  imageBounds.tileInsets.right;
		}
		int delta = bottom + top + left + right  ;
		if(delta > 0) {
			Insets adjust = new Insets(top, left, bottom, right);
			addInsets(adjust);
		}
	}

	/**
	 * Marks this image and every ancestor, so no image in the chain pulls more tiles from its own
	 * parent.
	 */
	public void abort() {
		aborted = true;
		if (parent != null) {
			parent.abort();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setProperty(Object name, String value) {
		if (properties == null) {
			properties = new HashMap<Object, String>();
		}
		properties.put(name, value);
	}

	/**
	 * Copies the parent's bounds so that later inset changes to one image do not alter the other's
	 * ImageBounds object, and shares the parent's cache and colour info.
	 */
	public TiledImage(TiledImage parent) {
		this.imageBounds = new ImageBounds(parent.getImageBounds());
		this.parent = parent;
		tileCache = parent.getTileCache();
		colorInfo = parent.getColorInfo();
	}

	protected TiledImage(TiledImage parent, ColorInfo colorInfo) {
		this.imageBounds = new ImageBounds(parent.getImageBounds());
		this.parent = parent;
		tileCache = parent.getTileCache();
		this.colorInfo = colorInfo;
	}

	protected TiledImage(TiledImage parent, ImageBounds bounds) {
		this.parent = parent;
		imageBounds = new ImageBounds(bounds);
		tileCache = parent.getTileCache();
		colorInfo = parent.getColorInfo();
	}

	protected TiledImage(TiledImage parent, ColorInfo colorInfo, ImageBounds bounds) {
		this.parent = parent;
		this.colorInfo = colorInfo;
		imageBounds = new ImageBounds(bounds);
		tileCache = parent.getTileCache();
	}

	/**
	 * Builds a root image from prepared tiles; tiles[0][0] must be non-null and all tiles the same
	 * size. Bounds start at that tile's position and span grid width times tile size: 3 rows of 4
	 * tiles of 256x256 give 1024x768. Null entries are skipped and stay absent from the external
	 * cache.
	 */
	public TiledImage(TileInfo[][] tiles, ColorInfo colorInfo) {
		canReleaseTiles = false;
		this.colorInfo = colorInfo;
		TileInfo t = tiles[0][0];
		imageBounds = new ImageBounds(t.x, t.y, t.width * tiles[0].length, t.height * tiles.length, t.width,
			t.height);

		this.tileCache = new ExternalTileCache(this);
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				TileInfo tile = tiles[i][j];
				if (tile == null) {
					continue;
				}
				putTile(TileInfo.createTileInfo(this, tile, tile.tx, tile.ty, 2), tile.tx, tile.ty);
			}
		}
	}

	/**
	 * Logs the class names from this image up to the root, one line each.
	 */
	public void printChain() {
		Logger.getLogger(loggerName).info(getClass().getName());
		if (parent != null) {
			parent.printChain();
		}
	}

	protected void setTileCache(TileCache cache) {
		this.tileCache = cache;
	}

	@Override
	public ImageBounds getImageBounds() {
		return imageBounds;
	}

	/**
	 * Indices outside the min/max tile range return null without touching the cache. If
	 * processTile hands back the parent's tile object unchanged, that tile is not stored again
	 * under this image.
	 */
	@Override
	public TileInfo getTile(int tx, int ty) {
		if (tx < imageBounds.minTileX || ty < imageBounds.minTileY || tx > imageBounds.maxTileX
				|| ty > imageBounds.maxTileY) {
			return null;
		}

		TileInfo result = peekTile(tx, ty);

		if (result == null && parent != null && !aborted) {
			TileInfo parentTile = getTileFromParent(tx, ty);
			result = processTile(parentTile, tx, ty);
			if (result != parentTile) {
				result = putTile(result, tx, ty);
			}
		}
		return result;
	}

	public Blob getTileBlob(int tileX, int tileY) {
		return new TileBlob(this, tileX, tileY);
	}

	/**
	 * Blob indices run from zero rather than from minTileX or minTileY. A single-column image
	 * yields a one-row array that lists the column's tiles from top to bottom.
	 */
	public Blob[][] getBlobs() {
		Blob[][] result;
		final int columns = imageBounds.maxTileX - imageBounds.minTileX + 1;
		final int rows = imageBounds.maxTileY - imageBounds.minTileY + 1;
		if (columns == 1) {
			result = new Blob[1][rows];
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < columns; x++) {
					result[0][y] = getTileBlob(x, y);
				}
			}
		} else {
			result = new Blob[rows][columns];
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < columns; x++) {
					result[y][x] = getTileBlob(x, y);
				}
			}
		}
		return result;
	}

	/**
	 * Composes only tiles already in the cache (peekTile), so uncomputed tiles leave their part of
	 * the result empty. The result's tile indices come from plain division of the area origin by
	 * the tile size.
	 */
	@Override
	public TileInfo getArea(int x, int y, int width, int height) {
		IRectangle dst = new IRectangle(x, y, width, height);
		TileInfo result = createEmptyTile(dst, dst.x / imageBounds.tileWidth, dst.y / imageBounds.tileHeight);
		IRectangle tiles = getEnclosingTiles(dst);
		for (int j = tiles.y; j <= tiles.y2; j++) {
			for (int i = tiles.x; i <= tiles.x2; i++) {
				TileInfo tile = peekTile(i, j);
				if (tile != null) {
					result.paint(tile);
				}
			}
		}
		return result;
	}

	/**
	 * Also uses only cached tiles. Returns null when none of the enclosing tiles is cached;
	 * otherwise the raster is shaped like the first cached tile, with each tile translated to its
	 * image position before copying.
	 */
	public Raster getRect(int x, int y, int width, int height) {
		IRectangle area = new IRectangle(x, y, width, height);
		IRectangle tiles = getEnclosingTiles(area);
		ArrayList<Raster> tileList = new ArrayList<Raster>();
		for (int j = tiles.y; j <= tiles.y2; j++) {
			for (int i = tiles.x; i <= tiles.x2; i++) {
				TileInfo tile = peekTile(i, j);
				if (tile != null) {
					tileList.add(tile.getRaster().createTranslatedChild(tile.x, tile.y));
				}
			}
		}
		WritableRaster raster = null;
		if (tileList.size() > 0) {
			raster = tileList.get(0).createCompatibleWritableRaster(x, y, width, height);
			for (Raster next : tileList) {
				raster.setRect(next);
			}
		}
		return raster;
	}

	/**
	 * Unlike the other getRect, this calls getTile, so missing tiles are computed from the parent
	 * and cached before their pixels are copied into dst.
	 */
	public void getRect(WritableRaster dst) {
		IRectangle area = new IRectangle(dst.getMinX(), dst.getMinY(), dst.getWidth(), dst.getHeight());
		IRectangle tiles = getEnclosingTiles(area);
		ArrayList<Raster> tileList = new ArrayList<Raster>();
		for (int j = tiles.y; j <= tiles.y2; j++) {
			for (int i = tiles.x; i <= tiles.x2; i++) {
				TileInfo tile = getTile(i, j);
				if (tile != null) {
					tileList.add(tile.getRaster().createTranslatedChild(tile.x, tile.y));
				}
			}
		}
		for (Raster next : tileList) {
			dst.setRect(next);
		}
	}

	/**
	 * Default derivation used by getTile; subclasses override it to transform the parent's tile.
	 */
	protected TileInfo processTile(TileInfo tile, int tx, int ty) {
		return TileInfo.createTileInfo(this, tile, tx, ty, 2);
	}

	/**
	 * Lookups are keyed by this image as well as the indices, because the cache is shared across
	 * the chain.
	 */
	@Override
	public TileInfo peekTile(int tx, int ty) {
		if (tileCache != null) {
			return tileCache.get(this, tx, ty);
		}
		return null;
	}

	protected TileInfo getTileFromParent(int tx, int ty) {
		return parent.getTile(tx, ty);
	}

	protected TileInfo putTile(TileInfo tile, int tx, int ty) {
		if (tileCache != null) {
			tileCache.put(tile);
		}
		return tile;
	}

	protected TileInfo removeTile(TileInfo tile) {
		tileCache.remove(tile);
		return tile;
	}

	/**
	 * Sizes the tile from imageBounds.tileToArea, so edge tiles get whatever area that method
	 * reports for them.
	 */
	protected TileInfo createEmptyTile(int tx, int ty) {
		return createEmptyTile(imageBounds.tileToArea(tx, ty), tx, ty);
	}

	/**
	 * Creates one channel per sample in colorInfo, each with that sample's bit depth and the given
	 * width and height.
	 */
	protected TileInfo createEmptyTile(IRectangle tileBounds, int tx, int ty) {
		ChannelInfo[] channels = new ChannelInfo[colorInfo.samplesPerPixel];
		int w = tileBounds.width;
		int h = tileBounds.height;
		for (int i = 0; i < channels.length; i++) {
			channels[i] = createChannel(colorInfo.getColorName(i), colorInfo.getBitsPerSample(i), w, h);
		}
		return new TileInfo(this, channels, w, h, tx, ty);
	}

	protected ChannelInfo createChannel(String name, int bitsPerSample, int w, int h) {
		return ChannelInfo.create(name, bitsPerSample, w, h);
	}

	@Override
	public TileSource getParent() {
		return parent;
	}

	/**
	 * Returns at once; a TileNotifier delivers the tiles to the listener on the shared thread
	 * manager.
	 */
	@Override
	public void requestTiles(final TileListener listener, final IPoint[] tiles) {
		threadManager.execute(new TileNotifier(this, listener, tiles));
	}

	/**
	 * Does nothing on a root image, so the listener then gets no callback from this path.
	 */
	protected void requestTilesFromParent(TileListener listener, IPoint[] tiles) {
		if (parent != null) {
			parent.requestTiles(listener, tiles);
		}
	}

	/**
	 * pixels is indexed [row][column][sample] relative to area's origin, and every pixel array
	 * must already exist because tiles write into it. Each enclosing tile is clipped to the area:
	 * for an area starting at x 100 and a tile at x 256, xOffset is 156 and the tile's local reads
	 * start at 0.
	 */
	public void getPixels(IRectangle area, int[][][] pixels) {
		IRectangle tiles = getEnclosingTiles(area);
		for (int ty = 0; ty < tiles.height; ty++) {
			for (int tx = 0; tx < tiles.width; tx++) {
				TileInfo t = getTile(tiles.x + tx, tiles.y + ty);
				if (t == null) {
					continue;
				}
				IRectangle tileBounds = new IRectangle(t.x, t.y, t.width, t.height);
				IRectangle tileArea = area.intersection(tileBounds);
				IRectangle tileExt = tileArea.move(-t.x, -t.y);
				int xOffset = tileArea.x - area.x;
				int yOffset = tileArea.y - area.y;
				for (int j = 0; j < tileExt.height; j++) {
					for (int i = 0; i < tileExt.width; i++) {
						int[] pixel = pixels[yOffset + j][xOffset + i];
						t.getPixel(i + tileExt.x, j + tileExt.y, pixel);
					}
				}
			}
		}
	}

	/**
	 * Mirror of getPixels: pixels are written into tile objects returned by getTile, which may
	 * first compute and cache them from the parent.
	 */
	public void setPixels(IRectangle area, int[][][] pixels) {
		IRectangle tiles = getEnclosingTiles(area);
		for (int ty = 0; ty < tiles.height; ty++) {
			for (int tx = 0; tx < tiles.width; tx++) {
				TileInfo t = getTile(tiles.x + tx, tiles.y + ty);
				if (t == null) {
					continue;
				}
				IRectangle tileBounds = new IRectangle(t.x, t.y, t.width, t.height);
				IRectangle tileArea = area.intersection(tileBounds);
				IRectangle tileExt = tileArea.move(-t.x, -t.y);
				int xOffset = tileArea.x - area.x;
				int yOffset = tileArea.y - area.y;
				for (int j = 0; j < tileExt.height; j++) {
					for (int i = 0; i < tileExt.width; i++) {
						int[] pixel = pixels[yOffset + j][xOffset + i];
						t.setPixel(i + tileExt.x, j + tileExt.y, pixel);
					}
				}
			}
		}
	}

	/**
	 * floorDiv keeps negative coordinates in the right tile: with offset 0 and width 256, x -1
	 * gives tile -1, whereas plain division would give 0. Returns false when that tile is out of
	 * range or unavailable.
	 */
	public boolean getPixel(int x, int y, int[] pixel) {
		int tx = Math.floorDiv(x - imageBounds.tileOffsetX, imageBounds.tileWidth);
		int ty = Math.floorDiv(y - imageBounds.tileOffsetY, imageBounds.tileHeight);
		TileInfo t = getTile(tx, ty);
		if (t != null) {
			t.getPixelAbs(x, y, pixel);
			return true;
		}
		return false;
	}

	/**
	 * Returns only the row slice of the single tile containing x, not a full image row, or null
	 * when no tile is available there.
	 */
	public int[][] getPixels(int x, int y) {
		int tx = Math.floorDiv(x - imageBounds.tileOffsetX, imageBounds.tileWidth);
		int ty = Math.floorDiv(y - imageBounds.tileOffsetY, imageBounds.tileHeight);
		TileInfo t = getTile(tx, ty);
		if (t != null) {
			int localY = y - t.y;
			if (localY >= 0 && localY < t.height) {
				return t.getRow(localY);
			}
		}

		return null;
	}

	public boolean setPixel(final int x, final int y, int[] pixel) {
		TileInfo t = getTile(Math.floorDiv(x - imageBounds.tileOffsetX, imageBounds.tileWidth), Math.floorDiv(y - imageBounds.tileOffsetY, imageBounds.tileHeight));
		if (t != null) {
			t.setPixelAbs(x, y, pixel);
			return true;
		}
		return false;
	}

	@Override
	public TileCache getTileCache() {
		return tileCache;
	}

	@Override
	public ColorInfo getColorInfo() {
		return colorInfo;
	}

	/**
	 * Requests all tiles of this image from the parent.
	 *
	 * @param tileListener listener notified about the requested tiles
	 */
	protected void requestAll(final TileListener tileListener) {

		// Loops start at zero, not at minTileX or minTileY. Each tile's pixel origin is divided
		// back to an index, so with imageBounds.x 512 and width 256, loop tile 0 is requested as
		// tile 2.
		ArrayList<IPoint> list = new ArrayList<IPoint>();
		for (int ty = 0; ty <= imageBounds.maxTileY; ty++) {
			for (int tx = 0; tx <= imageBounds.maxTileX; tx++) {
				int x = imageBounds.x + tx * imageBounds.tileWidth;
				int y = imageBounds.y + ty * imageBounds.tileHeight;
				int localTileX = x / imageBounds.tileWidth;
				int localTileY = y / imageBounds.tileHeight;
				list.add(new IPoint(localTileX, localTileY));
			}
		}
		IPoint[] pts = new IPoint[list.size()];
		list.toArray(pts);
		requestTilesFromParent(tileListener, pts);
	}

	/**
	 * Lays tiles out in a grid over the bounding box of their indices, with the smallest index at
	 * [0][0]. Null input, empty input or all-null input gives a 0x0 array. Gaps stay null, and a
	 * later tile with the same index replaces an earlier one.
	 */
	protected TileInfo[][] reformat(TileInfo[] src) {
		if (src == null || getFirstNotNullTileIndex(src) == src.length) {
			return new TileInfo[0][0];
		}
		int startPos = getFirstNotNullTileIndex(src);
		int minX = src[startPos].tx;
		int minY = src[startPos].ty;
		int maxX = minX;
		int maxY = minY;
		for (int i = startPos; i < src.length; i++) {
			TileInfo t = src[i];
			if (t == null) {
				continue;
			}
			minX = Math.min(minX, t.tx);
			maxX = Math.max(maxX, t.tx);
			minY = Math.min(minY, t.ty);
			maxY = Math.max(maxY, t.ty);
		}
		IRectangle dst = new IRectangle(new IPoint(minX, minY), new IPoint(maxX, maxY));
		TileInfo[][] res = new TileInfo[dst.height][dst.width];
		for (int i = startPos; i < src.length; i++) {
			TileInfo t = src[i];
			if (t == null) {
				continue;
			}
			res[t.ty - dst.y][t.tx - dst.x] = t;
		}
		return res;
	}

	/**
	 * Same layout for TileIndex values, but without null checks, so every element must be
	 * non-null.
	 */
	protected TileIndex[][] reformat(TileIndex[] src) {
		if (src == null || src.length == 0) {
			return new TileIndex[0][0];
		}
		int startPos = 0;
		int minX = src[startPos].tx;
		int minY = src[startPos].ty;
		int maxX = minX;
		int maxY = minY;
		for (int i = startPos; i < src.length; i++) {
			TileIndex t = src[i];
			minX = Math.min(minX, t.tx);
			maxX = Math.max(maxX, t.tx);
			minY = Math.min(minY, t.ty);
			maxY = Math.max(maxY, t.ty);
		}
		IRectangle dst = new IRectangle(new IPoint(minX, minY), new IPoint(maxX, maxY));
		TileIndex[][] res = new TileIndex[dst.height][dst.width];
		for (int i = startPos; i < src.length; i++) {
			TileIndex t = src[i];
			res[t.ty - dst.y][t.tx - dst.x] = t;
		}
		return res;
	}

	protected static TileInfo getFirstNotNullTile(TileInfo[] tiles) {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] == null) {
				continue;
			}
			return tiles[i];
		}
		return null;
	}

	/**
	 * Returns the array length as the "none found" value, which reformat checks for.
	 */
	protected static int getFirstNotNullTileIndex(TileInfo[] tiles) {
		for (int i = 0; i < tiles.length; i++) {
			if (tiles[i] == null) {
				continue;
			}
			return i;
		}
		return tiles.length;
	}

	/**
	 * Always reports translucent to Java2D, whatever the colour model holds.
	 */
	@Override
	public int getTransparency() {
		return Transparency.TRANSLUCENT;
	}

	/**
	 * All painting work goes to TiledPaintContext; the rendering hints are not passed on.
	 */
	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		return new TiledPaintContext(this, cm, deviceBounds, userBounds, xform);
	}

	/**
	 * Shared by every instance, so asynchronous tile requests from all images compete for the same
	 * workers.
	 */
	static ThreadManager threadManager;

	private static final String loggerName;

	static {
		// decodes the logger name with a repeating 5-value XOR key
		char[] name = "".toCharArray();
		for (int i = 0; i < name.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 28;
					break;
			}
			name[i] = (char) (name[i] ^ key);
		}
		loggerName = new String(name).intern();
	}

}
