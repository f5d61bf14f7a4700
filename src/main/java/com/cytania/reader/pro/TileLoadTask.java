/*
 * Runnable that turns a TileInfo into a DisplayTile for one grid cell of a DisplayPanel. run
 * builds or refreshes the tile, adds the task to the panel's drawn tiles, drops the cell from the
 * requested points and restarts the repaint timer. set readies the task for another cell.
 */
package com.cytania.reader.pro;

import com.cytania.java.geom.IPoint;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.qp.ObjectStack;

class TileLoadTask implements Runnable {

	DisplayPanel panel;
	TileInfo tileInfo;
	DisplayTile tile;
	int column;
	int row;
	
	boolean loaded;

	public TileLoadTask(TileInfo tile, int x, int y, DisplayPanel panel) {
		this.panel = panel;
		this.tileInfo = tile;
		this.column = x;
		this.row = y;
		this.loaded = false;
	}

	/**
	 * Keeps the existing tile, so the next run refreshes it with setTile instead of creating a new
	 * one.
	 */
	public void set(TileInfo tile, int x, int y) {
		this.tileInfo = tile;
		this.column = x;
		this.row = y;
		this.loaded = false;
	}

	public void run() {
		boolean flag = ImageProcessor.enabled;
		/**
		 * Create original Image Tile as DisplayTile
		 *
		 */
		if (tile == null) {
			tile = DisplayTile.create(tileInfo);
			if (flag) {
				tile.setTile(tileInfo);
			}
		}
		else {
			tile.setTile(tileInfo);
		}
		loaded = true;
		panel.drawnTiles.add(this);
		panel.requestedPoints.remove(new IPoint(column, row));
		panel.repaintTimer.restart();
		if (ObjectStack.SObject.state != 0) {
			ImageProcessor.enabled = !flag;
		}
	}

        @Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}

		if(obj instanceof TileLoadTask) {
			TileLoadTask task = (TileLoadTask)obj;
			if(column == task.column && row == task.row) {
				return true;
			}
			return false;
		}
		return false;
	}

        @Override
	public int hashCode() {
		// Uses only column and row, as equals does: row 2, column 3 gives 2*17*19+3 = 649.
		return row * 17 * 19 + column;
	}
}
