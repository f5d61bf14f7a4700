package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

/**
 * Keeps the tiles of its source in a file: each tile is written once, when first computed, and
 * read back from the file whenever it is no longer held in the tile cache.
 */
public class FileCacheOp extends SingleSourceImageOp {
	final FileChannel channel;
	/**
	 * File offset of each tile, -1 while the tile is not written.
	 */
	final long[][] offsets;
	/**
	 * Empty tile with the channel types of the written tiles.
	 */
	TileInfo layout;

	public FileCacheOp(TiledImage parent, File file) throws IOException {
		super(parent);
		channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.READ,
				StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
		offsets = new long[imageBounds.maxTileY - imageBounds.minTileY + 1]
				[imageBounds.maxTileX - imageBounds.minTileX + 1];
		for (long[] row : offsets) {
			Arrays.fill(row, -1);
		}
	}

	@Override
	public synchronized TileInfo getTile(int tx, int ty) {
		TileInfo tile = peekTile(tx, ty);
		if (tile != null || tx < imageBounds.minTileX || ty < imageBounds.minTileY || tx > imageBounds.maxTileX
				|| ty > imageBounds.maxTileY) {
			return tile;
		}
		long offset = offsets[ty - imageBounds.minTileY][tx - imageBounds.minTileX];
		if (offset < 0) {
			return super.getTile(tx, ty);
		}
		tile = TileInfo.createTileInfo(this, layout, tx, ty, 3);
		try {
			DataInput in = new DataInputStream(
					new BufferedInputStream(Channels.newInputStream(channel.position(offset))));
			tile.loadTile(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return putTile(tile, tx, ty);
	}

	@Override
	public TileInfo createTile(TileInfo[] sources, int tx, int ty) {
		long offset;
		try {
			offset = channel.size();
			DataOutputStream out = new DataOutputStream(
					new BufferedOutputStream(Channels.newOutputStream(channel.position(offset))));
			sources[0].saveTile((DataOutput) out);
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		offsets[ty - imageBounds.minTileY][tx - imageBounds.minTileX] = offset;
		if (layout == null) {
			layout = TileInfo.createTileInfo(this, sources[0], tx, ty, 3);
		}
		return TileInfo.createTileInfo(this, sources[0], tx, ty, 2);
	}
}
