package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;

/**
 * Renders a tiled image into a BufferedImage. A TileReadController computes the tiles; each one is
 * copied into the image as it arrives.
 */
public class CreateImageOp {
	final TiledImage image;
	final TiledImageBuffer buffer;

	public CreateImageOp(TiledImage image, int imageType) {
		this.image = image;
		buffer = new TiledImageBuffer(image, imageType);
	}

	/**
	 * @param dst image the tiles are copied into
	 */
	public CreateImageOp(TiledImage image, int imageType, BufferedImage dst) {
		this.image = image;
		buffer = new TiledImageBuffer(image, imageType, dst);
	}

	public TiledImage getParent() {
		return image;
	}

	public void computeTile(int tx, int ty) {
		setTile(image.getTile(tx, ty));
	}

	public void setTile(TileInfo tile) {
		buffer.setTile(tile);
	}

	public BufferedImage getBufferedImage() {
		return buffer.getBufferedImage();
	}
}
