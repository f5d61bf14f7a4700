package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileSource;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Copy of a grey or RGB tile (alpha last, if any) that can be drawn on. Its graphics2D works in
 * image coordinates and draws straight into the tile's channels.
 */
class GraphicsTile extends TileInfo {
	final Graphics2D graphics2D;

	GraphicsTile(TileSource owner, TileInfo src, int w, int h, int tx, int ty, int x, int y) {
		super(owner, src.colorInfo, w, h, tx, ty, x, y, src.size, src.pixelSize);
		channels = src.copyChannels();
		SampleModel sm = createSampleModel();
		WritableRaster raster = Raster.createWritableRaster(sm, createDataBuffer(), null);
		boolean alpha = colorInfo.hasAlpha();
		int colors = channels.length - (alpha ? 1 : 0);
		ColorSpace cs = ColorSpace.getInstance(colors == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
		ComponentColorModel cm = new ComponentColorModel(cs, getBitsPerSample(), alpha, false,
				alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, sm.getDataType());
		graphics2D = new BufferedImage(cm, raster, false, null).createGraphics();
		graphics2D.translate(-x, -y);
	}
}
