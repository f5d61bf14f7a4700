package com.cytania.reader.pro.units;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SingleSourceImageOp;

/**
 * Keeps the samples of the source and gives them a new ColorInfo.
 */
class ColorAssignOp extends SingleSourceImageOp {

	ColorAssignOp(IProcUnit unit, TiledImage source, ColorInfo colorInfo) {
		super(source, colorInfo);
	}

	@Override
	public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
		TileInfo src = tiles[0];
		return new TileInfo(this, src.getChannels(), src.width, src.height, tx, ty);
	}
}
