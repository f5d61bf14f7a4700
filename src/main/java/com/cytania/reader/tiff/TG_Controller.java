/*
 * Hands out the tile at a position through open and takes it back through close.
 */
package com.cytania.reader.tiff;

public interface TG_Controller {
	
	public GraphicsTile open(int x, int y);
	
	public void close(GraphicsTile gTile);
}
