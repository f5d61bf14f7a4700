/*
 * Swing panel that paints a TiledImage tile by tile, drawing only the tiles that cover the visible
 * rectangle. Each paint works out the tile grid under the view and draws the loaded tasks in
 * drawnTiles. It then moves tasks that have left the view into tilePool for reuse and asks the
 * image for the tiles still missing, with this panel as listener. When a tile arrives, tileReady
 * fills a pooled or new TileLoadTask and hands it to the executor, while requestedPoints records
 * which tile coordinates were already asked for.
 */
package com.cytania.reader.pro;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.ThreadManager;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileListener;
import com.cytania.reader.pro.image.TileSource;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.swing.JPanel;
import javax.swing.Timer;

public class DisplayPanel extends JPanel implements TileListener {

	private static final long serialVersionUID = 6685776727566824886L;

	TiledImage image;

	Executor executor = new ThreadManager();

	ArrayList<IPoint> requestedPoints = new ArrayList<IPoint>();

	ArrayList<TileLoadTask> tilePool = new ArrayList<TileLoadTask>();
	ArrayList<TileLoadTask> drawnTiles = new ArrayList<TileLoadTask>();

	/**
	 * Runs during field initialisation, and createTimer also assigns repaintTimer itself. The
	 * timer fires once, 300 ms after it starts.
	 */
	Timer repaintTimer = createTimer();

	public DisplayPanel(TiledImage image) {
		super(true);
		this.image = image;
	}

	@Override
	public Dimension getPreferredSize() {
		if (image != null) {
			ImageBounds ib = image.getImageBounds();
			return new Dimension(ib.width, ib.height);
		}
		return super.getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		boolean enabled = ImageProcessor.enabled;
		super.paintComponent(g);

		if (image != null) {
			Rectangle visibleRect = getVisibleRect();

			// The result is in tile columns and rows, not pixels, and a loaded tile is drawn at
			// column times tile width and row times tile height.
			IRectangle enclosingTiles = image.getEnclosingTiles(new IRectangle(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height));

			ArrayList<IPoint> idleTiles = new ArrayList<IPoint>();
			ArrayList<TileLoadTask> drawn = new ArrayList<TileLoadTask>();

			for (int row = 0; row < enclosingTiles.height; row++) {
				for (int column = 0; column < enclosingTiles.width; column++) {
					idleTiles.add(new IPoint(column + enclosingTiles.x, row + enclosingTiles.y));
				}

			}
			for (int i = 0; i < drawnTiles.size(); i++) {
				TileLoadTask tt = drawnTiles.get(i);
				if (enclosingTiles.contains(tt.column, tt.row)) {
					if (tt.loaded) {
						g.drawImage(tt.tile.image, tt.column * tt.tileInfo.width, tt.row * tt.tileInfo.height, null);
					}
					// A tile that already has a task is not requested again, and the removal
					// matches by IPoint.equals.
					idleTiles.remove(new IPoint(tt.column, tt.row));
					drawn.add(tt);
					if (enabled) {
						tilePool.add(tt);
					}
				} else {
					tilePool.add(tt);
				}
			}
			// Only the tasks still inside the view stay in drawnTiles for the next paint.
			drawnTiles = drawn;

			if (idleTiles.size() > 0) {
				requestTiles(idleTiles);
			}

		}
	}

	private void requestTiles(ArrayList<IPoint> points) {
		boolean enabled = ImageProcessor.enabled;
		ArrayList<IPoint> lp = new ArrayList<IPoint>();

		for (int i = 0; i < points.size(); i++) {
			IPoint pt = points.get(i);
			// Points asked for earlier are skipped unless the enabled flag is set, so repeated
			// paints do not request the same pending tiles again.
			if (!requestedPoints.contains(pt) || enabled) {
				lp.add(pt);
				requestedPoints.add(pt);
			}
		}
		int l = lp.size();
		if (l > 0) {
			IPoint[] regions = new IPoint[l];
			lp.toArray(regions);
			image.requestTiles(this, regions);
		}
	}

	private TileLoadTask pollTilePool() {
		int l = tilePool.size();
		if (l > 0) {
			// Taking the last element avoids shifting the list and makes the pool last-in
			// first-out.
			return tilePool.remove(l - 1);
		}
		return null;
	}

	private Timer createTimer() {
		repaintTimer = new Timer(300, new DisplayRepaintListener(this));
		repaintTimer.setRepeats(false);
		return repaintTimer;
	}

	@Override
	public void tileFailed(TileSource imageReader, Exception ex, int column, int row) {
	}

	@Override
	public void tileReady(TileSource imageReader, TileInfo tileInfo, int column, int row) {
		TileLoadTask task = pollTilePool();
		if (task == null) {
			task = new TileLoadTask(tileInfo, column, row, this);
			if(ImageProcessor.enabled) {
				task.set(tileInfo, column, row);
			}
		} else {
			task.set(tileInfo, column, row);
		}
		executor.execute(task);

	}

}
