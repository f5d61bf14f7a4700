package com.cytania.reader;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.DefaultImageProcessor;
import com.cytania.reader.pro.ImageProcessor;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads one image (page, layer or thumbnail) of a file. Every format has a subclass that
 * describes the image in {@link #imageInfo} and creates the decoder of its pixels.
 */
public abstract class ImageReader {

	/**
	 * What {@link #readAs(ImageProcOptions, ReturnType)} returns.
	 */
	public enum ReturnType {
		TILED_IMAGE, IMAGE
	}

	/** Largest side of a preferred tile */
	private static final int TILE_SIZE = 256;

	public ImageInfo imageInfo;

	protected RandomAccessInput ro;

	private ImageProcessor imageProcessor = new DefaultImageProcessor();

	protected ImageReader(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	/**
	 * For readers that set {@link #imageInfo} themselves.
	 */
	protected ImageReader(RandomAccessInput ro) {
		this.ro = ro;
	}

	/**
	 * Returns the byte order of the samples, 0x4D4D or 0x4949.
	 */
	public abstract int getEndian();

	/**
	 * Creates the decoder of the given region.
	 */
	protected abstract ImageDecoder createDecoder(IRectangle region) throws IOException;

	public RandomAccessInput getInput() {
		return ro;
	}

	public void close() {
		IOutils.closeStream(ro);
	}

	public void setImageProcessor(ImageProcessor imageProcessor) {
		this.imageProcessor = imageProcessor;
	}

	/**
	 * Tile size for a region: tiles of 256 x 256, smaller for a smaller region.
	 */
	public static IDimension getPreferredTileSize(int width, int height) {
		return new IDimension(Math.min(width, TILE_SIZE), Math.min(height, TILE_SIZE));
	}

	/**
	 * Loads the image (or the tiled image of the options) and processes it with the image
	 * processor.
	 */
	public Object readAs(ImageProcOptions options, ReturnType type) {
		TiledImage image = options.getTiledImage();
		if (image == null) {
			try {
				image = new LoadOp2(this, options.getOptionROI(), options.getTileSize());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		image = imageProcessor.process(options, image);
		if (type == ReturnType.TILED_IMAGE) {
			return image;
		}
		BufferedImage result = toBufferedImage(image);
		BufferedImage dst = options.getDestinationImage();
		if (dst == null) {
			return result;
		}
		Graphics2D g = dst.createGraphics();
		g.drawImage(result, 0, 0, null);
		g.dispose();
		return dst;
	}

	public Image readImage(ImageProcOptions options) {
		return (Image) readAs(options, ReturnType.IMAGE);
	}

	/**
	 * Copies the tiles into an image; samples are grey or RGB, alpha last.
	 */
	private static BufferedImage toBufferedImage(TiledImage image) {
		ImageBounds b = image.getImageBounds();
		ColorInfo ci = image.getColorInfo();
		boolean alpha = ci.hasAlpha();
		boolean grey = ci.samplesPerPixel - (alpha ? 1 : 0) == 1;
		ColorModel cm = new ComponentColorModel(
				ColorSpace.getInstance(grey ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB),
				ci.getBitsPerSample(), alpha, false,
				alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE,
				ci.getBitsPerSample(0) > 8 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_BYTE);
		WritableRaster raster = cm.createCompatibleWritableRaster(b.width, b.height);
		for (int ty = b.minTileY; ty <= b.maxTileY; ty++) {
			for (int tx = b.minTileX; tx <= b.maxTileX; tx++) {
				TileInfo tile = image.getTile(tx, ty);
				if (tile != null) {
					raster.setRect(tile.x - b.x, tile.y - b.y, tile.getRaster());
				}
			}
		}
		return new BufferedImage(cm, raster, false, null);
	}
}
