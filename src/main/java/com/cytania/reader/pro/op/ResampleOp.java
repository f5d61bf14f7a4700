/*
 * Resizes a tiled image with a separable kernel filter, Lanczos by default. The output bounds keep
 * the source origin and scale the tile size by the same factor as the image, and each output tile
 * is built from the first delivered source tile. Each channel is resampled along rows, transposed,
 * and resampled along the former columns. It is then clamped, rounded and stored. Packed tiles are
 * unpacked first and packed again afterwards.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.filter.FUtils;
import com.cytania.reader.pro.filter.LanczosFilter3;
import com.cytania.reader.pro.filter.ResampleFilter;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ResampleOp extends SingleSourceImageOp {

	/**
	 * Created lazily by the getters below and then reused for every tile. They depend only on
	 * values fixed in the constructor.
	 */
	private KernelResampler horizontalResamplerCache;
	private KernelResampler verticalResamplerCache;
	final float horizontalScale;
	final float verticalScale;

	ResampleFilter filter;
	final int sourceWidth;
	final int sourceHeight;

	public ResampleOp(final TiledImage image, IDimension newSize) {
		this(image, newSize, new LanczosFilter3());
	}

	public ResampleOp(final TiledImage image, IDimension newSize, ResampleFilter filter) {
		super(image, scaleBounds(image.getImageBounds(), newSize));
		this.filter = filter;
		sourceWidth = image.getImageBounds().width;
		sourceHeight = image.getImageBounds().height;
		ImageBounds oldBounds = image.getImageBounds();
		horizontalScale = ((float) oldBounds.width) / newSize.width;
		verticalScale = ((float) oldBounds.height) / newSize.height;
	}

	protected KernelResampler createHorizontalResampler() {
		return new KernelResampler(filter, sourceWidth, imageBounds.width);
	}

	protected KernelResampler createVerticalResampler() {
		return new KernelResampler(filter, sourceHeight, imageBounds.height);
	}

	/**
	 * Tile size is divided by the scale factor and rounded. Width 1000 resized to 500 gives scale
	 * 2.0, so a tile 256 wide becomes 128.
	 */
	static ImageBounds scaleBounds(ImageBounds oldBounds, IDimension newSize) {
		float scaleX = ((float) oldBounds.width) / newSize.width;
		float scaleY = ((float) oldBounds.height) / newSize.height;
		int tw = Math.round(oldBounds.tileWidth / scaleX);
		int th = Math.round(oldBounds.tileHeight / scaleY);

		return new ImageBounds(oldBounds.x, oldBounds.y, newSize.width, newSize.height, tw, th);
	}

	@Override
	public TileInfo createTile(TileInfo[] tiles, int x, int y) {
		TileInfo newTile = createEmptyTile(x, y);
		// With no usable source tile the empty tile is returned as is.
		if (tiles != null && tiles.length > 0 && tiles[0] != null) {
			TileInfo tile = tiles[0];
			boolean packed = tile.hasPackedChannels();
			if (packed) {
				tile = tile.unpack(2);
			}
			int bands = colorInfo.samplesPerPixel;

			ChannelInfo[] src = tile.getChannels();
			ChannelInfo[] dst = newTile.getChannels();

			int ho = parent.getImageBounds().y2 - tiles[0].y;

			for (int i = 0; i < bands; i++) {
				resampleChannel(src[i], dst[i], ho);
			}
			if (packed) {
				newTile = newTile.pack(2);
			}
		}
		return newTile;
	}

	void resampleChannel(ChannelInfo src, ChannelInfo dst, int ho) {
		int h1 = src.height;
		double[][] gridTmp = new double[h1][];
		double[] in = new double[src.width];

		KernelResampler horizontalResampler = getHorizontalResampler();
		for (int i = 0; i < h1; i++) {
			src.getRow(i, in);
			// When the widths already match, the row is copied instead of filtered.
			if (src.width != dst.width) {
				gridTmp[i] = new double[dst.width];
				horizontalResampler.resample(in, gridTmp[i], 0);
			} else {
				gridTmp[i] = new double[in.length];
				System.arraycopy(in, 0, gridTmp[i], 0, in.length);
			}
		}

		// After transposing, each array holds one column, so the vertical pass runs on contiguous
		// data.
		double[][] grid = FUtils.transpose(gridTmp);

		gridTmp = new double[grid.length][dst.height];
		KernelResampler verticalResampler = getVerticalResampler();
		for (int i = 0; i < grid.length; i++) {
			verticalResampler.resample(grid[i], gridTmp[i], 0);
		}

		storeRows(gridTmp, dst);
	}

	/**
	 * Kernel filters such as Lanczos can overshoot the input range. Results are clamped to 0 to
	 * max before being rounded to int.
	 */
	static double clamp(double value, double max) {
		if (value < 0) {
			return 0;
		}
		if (value > max) {
			return max;
		}
		return value;
	}

	/**
	 * After the transpose each array in rows is one output column. The outer index is therefore
	 * the x position and the inner one the y position passed to setSample.
	 */
	static void storeRows(Object rows[], ChannelInfo ci) {
		int max = ci.maxValue;
		for (int y = 0; y < rows.length; y++) {
			double[] row = (double[]) rows[y];
			for (int x = 0; x < row.length; x++) {
				// For example, -3.2 stores 0, 260.4 with max 255 stores 255, and 17.5 rounds to
				// 18.
				ci.setSample((int) Math.round(clamp(row[x], max)), y, x);
			}
		}
	}

	protected KernelResampler getHorizontalResampler() {
		if (horizontalResamplerCache == null) {
			horizontalResamplerCache = createHorizontalResampler();
		}
		return horizontalResamplerCache;
	}

	protected KernelResampler getVerticalResampler() {
		if (verticalResamplerCache == null) {
			verticalResamplerCache = createVerticalResampler();
		}
		return verticalResamplerCache;
	}
}
