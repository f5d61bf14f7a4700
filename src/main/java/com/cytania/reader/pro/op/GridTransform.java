/*
 * Holds a grid of source control points and a grid of target control points, and turns each into a
 * grid of four-cornered cells. The constructor stores copies of the two outer arrays and builds
 * both cell grids with buildCells. Tile creation goes through createTile.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Point;

public class GridTransform extends TiledImageOp {
	Point[][] sourcePoints;
	Point[][] targetPoints;

	GridCell[][] sourceCells;
	GridCell[][] targetCells;

	public GridTransform(TiledImage src, Point[][] sourcePoints,
			Point[][] targetPoints) {
		super(src);
		// clone on an array copies only the outer array, so the row arrays and Point objects stay
		// shared with the caller.
		this.sourcePoints = sourcePoints.clone();
		this.targetPoints = targetPoints.clone();
		this.sourceCells = buildCells(sourcePoints);
		this.targetCells = buildCells(targetPoints);
	}

	// builds one cell from each group of four neighbouring grid points
	private GridCell[][] buildCells(Point[][] points) {
		// R rows of points give R-1 rows of cells, and a row of n points gives n-1 cells, so a 3x4
		// point grid becomes 2x3 cells. Row i+1 must be at least as long as row i, and an empty
		// grid makes the array size -1 and throws.
		GridCell[][] cells = new GridCell[points.length - 1][];
		for (int i = 0; i < cells.length; i++) {
			int cellWidth = points[i].length - 1;
			cells[i] = new GridCell[cellWidth];
			for (int x = 0; x < cellWidth; x++) {
				Point topLeft = points[i][x];
				Point topRight = points[i][x + 1];
				Point bottomLeft = points[i + 1][x];
				Point bottomRight = points[i + 1][x + 1];
				// Corners are passed as x,y pairs in the order top-left, top-right, bottom-left,
				// bottom-right, with null as the last argument.
				cells[i][x] = new GridCell(topLeft.x, topLeft.y, topRight.x,
						topRight.y, bottomLeft.x, bottomLeft.y, bottomRight.x,
						bottomRight.y, null);
			}
		}
		return cells;
	}

	@Override
	public TileInfo createTile(TileInfo[] infos, int tx, int ty) {
			return null;
	}
}
