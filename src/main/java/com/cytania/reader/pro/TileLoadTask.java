package com.cytania.reader.pro;

import com.cytania.java.geom.IPoint;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.quickparser.ObjectStack;

class TileLoadTask implements Runnable {

	DisplayPanel panel;
	TileInfo tile;
	DisplayTile displayTile;
	int x;
	int y;
	
	boolean done;

	public TileLoadTask(TileInfo tile, int x, int y, DisplayPanel panel) {
		this.panel = panel;
		this.tile = tile;
		this.x = x;
		this.y = y;
		this.done = false;
	}

	public void set(TileInfo tile, int x, int y) {
		this.tile = tile;
		this.x = x;
		this.y = y;
		this.done = false;
	}

	public void run() {
		boolean flag = ImageProcessor.flag;
		/**
		 * Create original Image Tile as DisplayTile
		 *
		 */
		if (displayTile == null) {
			displayTile = DisplayTile.create(tile);
			if (flag) {
				displayTile.setTile(tile);
			}
		}
		else {
			displayTile.setTile(tile);
		}
		done = true;
		panel.finishedTasks.add(this);
		panel.pendingTiles.remove(new IPoint(x, y));
		panel.timer.restart();
		if (ObjectStack.SObject.state != 0) {
			ImageProcessor.flag = !flag;
		}
	}

        @Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}

		if(obj instanceof TileLoadTask) {
			TileLoadTask task = (TileLoadTask)obj;
			if(x == task.x && y == task.y) {
				return true;
			}
			return false;
		}
		return false;
	}

        @Override
	public int hashCode() {
		return y * 17 * 19 + x;
	}
}
