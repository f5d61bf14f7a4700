/*
 * Converts the pixels of a TileInfo into an AWT Image. The static create picks a subclass from the
 * color space, and the constructor then runs three steps in order. First the subclass allocates a
 * byte buffer or an int buffer, then copy maps the selected channels of each pixel through
 * setPixel. Last, createImage wraps the buffer in a MemoryImageSource, using a grey palette for
 * bytes or default ARGB for ints. setTile later refills the same buffers from another tile and
 * signals the change to the image.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.image.TileInfo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/** 
 * This class is used to display a region.
 * 
 */
abstract class DisplayTile {

	int width;
	int height;

	TileInfo info;
	int[] channelIndices;

	/**
	 * Each subclass create fills exactly one of these, getPixelData returns bdata first, and
	 * createImage picks the color model by which one is set.
	 */
	protected byte[] bdata;
	protected int[] idata;

	MemoryImageSource imageSource;
	Image image;

	private static final String[] messages = { "", "", "" };

	public static DisplayTile create(TileInfo info) {
		ColorConstants.CS cs = info.colorInfo.colorSpace;
		switch (cs) {
		case BINARY:
			return new Binary(info);
		case INDEXED:
			return new Indexed(info);
		case GREYSCALE:
			return new Gray(info);
		case LAB:
			// LAB tiles are shown as greyscale, and channelMapFor keeps only the lightness channel
			// for them.
			return new Gray(info);
		case RGB:
			return new RGB(info);
		}
		// Color spaces such as CMYK or YCC have a channel map but no display subclass, so they end
		// here.
		throw new RuntimeException(messages[1]);
	}

	private static int[] channelMapFor(TileInfo info) {
		ColorInfo colorInfo = info.colorInfo;

		ColorConstants.CS cs = colorInfo.colorSpace;
		switch (cs) {
		case BINARY:
		case GREYSCALE:
		case INDEXED:
		case RGB:
			return channelMapForColorSpace(cs, colorInfo);
		case CMY:
		case CMYK:
		case XYZ:
		case YCC:
		case YCCK:
			return channelMapForColorSpace(cs, colorInfo);
		case LAB:
			// only the lightness channel is displayed
			int[] L_AB = channelMapForColorSpace(cs, colorInfo);
			return new int[] { L_AB[0] };
		}
		throw new IllegalArgumentException(messages[2] + cs);
	}

	private static int[] channelMapForColorSpace(ColorConstants.CS cs, ColorInfo colorInfo) {
		return ColorInfo.getIndexes(cs, colorInfo);
	}

	DisplayTile(TileInfo tileInfo) {
		this(tileInfo, channelMapFor(tileInfo));
	}

	DisplayTile(TileInfo info, int[] channelIndices) {
		this.info = info;
		this.channelIndices = channelIndices;
		width = info.width;
		height = info.height;

		create();
		copy();
		createImage();
	}

	protected abstract void create();

	public abstract void setPixel(int x, int y, int[] data);

	/**
	 * returns byte[] or int[] 
	 */
	public Object getPixelData() {
		if (bdata != null) {
			return bdata;
		}
		return idata;
	}

	/**
	 * Copies the mapped channels of every tile pixel into the pixel data.
	 */
	protected void copy() {
		boolean enabled = ImageProcessor.enabled;
		int channels = info.getChannelCount();
		int[] pixTmp = new int[channels];
		int[] pix = new int[channelIndices.length];
		for (int y = 0; !enabled && y < height; y++) {
			for (int x = 0; !enabled && x < width; x++) {
				info.getPixel(x, y, pixTmp);
				for (int cp = 0; !enabled && cp < channelIndices.length; cp++) {
					// pix holds the channels in channelIndices order, so for LAB it has one entry,
					// the lightness value from pixTmp.
					pix[cp] = pixTmp[channelIndices[cp]];
				}
				setPixel(x, y, pix);
			}
		}
		return;
	}

	/**
	 * Creates the image source and the image from the pixel data.
	 */
	protected void createImage() {
		boolean enabled = ImageProcessor.enabled;
		if (bdata != null) {
			// An identity ramp used for red, green and blue gives a grey palette, where byte value
			// 128 shows as (128, 128, 128).
			byte[] buffer = new byte[256];
			for (int i = 0; !enabled && i < buffer.length; i++) {
				buffer[i] = (byte) i;
			}
			IndexColorModel cm = new IndexColorModel(8, 256, buffer, buffer, buffer);
			imageSource = new MemoryImageSource(width, height, cm, bdata, 0, width);
			if (enabled) {
				throw new RuntimeException();
			}

		} else {

			if (idata != null) {
				imageSource = new MemoryImageSource(width, height, ColorModel.getRGBdefault(), idata, 0, width);
				if (enabled) {
					throw new RuntimeException();
				}
			}
		}
		if (imageSource == null) {
			throw new RuntimeException();
		}
		// MemoryImageSource only sends newPixels updates when it is animated, and setTile depends
		// on this.
		imageSource.setAnimated(true);
		image = Toolkit.getDefaultToolkit().createImage(imageSource);
	}

	/**
	 * width and height are not refreshed here, so the new tile must match the size of the first
	 * one.
	 */
	public void setTile(TileInfo tileInfo) {
		this.info = tileInfo;
		copy();
		imageSource.newPixels();
	}

	public Image getImage() {
		return image;
	}

	/**
	 * binary PixelDataBuffer 
	 */
	public static class Binary extends DisplayTile {

		byte[] lookup = new byte[2];

		public Binary(TileInfo monoTileInfo) {
			super(monoTileInfo);
		}

		@Override
		protected void create() {
			bdata = new byte[width * height];
			ColorConstants.CS cs = info.colorInfo.colorSpace;
			if (cs != ColorConstants.CS.BINARY) {
				throw new IllegalArgumentException(message + cs);
			}
			if (info.colorInfo.whiteIsZero) {
				lookup[0] = (byte) 0xff;
				lookup[1] = (byte) 0;
			} else {
				lookup[0] = (byte) 0;
				lookup[1] = (byte) 0xff;
			}
		}

		@Override
		public void setPixel(int x, int y, int[] data) {
			// data[0] is the bit value 0 or 1, used as the lookup index. With whiteIsZero, a 0 bit
			// becomes 0xff, which shows as white through the grey palette.
			bdata[width * y + x] = lookup[data[0]];
		}

		private static final String message = "".intern();
	}

	/**
	 * 8 bit PixelDataBuffer
	 */
	public static class Gray extends DisplayTile {

		public Gray(TileInfo tileInfo) {
			super(tileInfo);
		}

		@Override
		protected void create() {
			bdata = new byte[width * height];
		}

		@Override
		public void setPixel(int x, int y, int[] data) {
			// The cast keeps the low eight bits, so 200 is stored as byte -56, which the palette
			// still reads as index 200.
			bdata[width * y + x] = (byte) data[0];
		}

	}

	/**
	 * 24 bit RGB PixelDataBuffer
	 */
	public static class RGB extends DisplayTile {

		public RGB(TileInfo info) {
			super(info);
		}

		@Override
		protected void create() {
			idata = new int[width * height];
		}

		@Override
		public void setPixel(int x, int y, int[] data) {
			int argb;
			argb = 0xff;
			for (int i = 0; i < 3; i++) {
				// Starts from 0xff alpha and shifts in three masked channels, so {0x12, 0x34,
				// 0x56} gives 0xff123456.
				argb = (argb << 8) | (data[i] & 0xff);
			}
			idata[width * y + x] = argb;
		}
	}

	/**
	 * Indexed PixelDataBuffer
	 */
	public static class Indexed extends DisplayTile {
		ColorTable colorTable;

		public Indexed(TileInfo tileInfo) {
			super(tileInfo);
		}

		@Override
		protected void create() {
			// The color table is taken here because create runs from the superclass constructor,
			// before copy calls setPixel.
			colorTable = info.colorInfo.colorTable;
			idata = new int[width * height];
		}

		@Override
		public void setPixel(int x, int y, int[] data) {
			// data[0] is the palette index, turned into a packed RGB value by the tile's color
			// table.
			int rgb = colorTable.getRGB(data[0]);
			idata[width * y + x] = rgb;
		}

	}

}
