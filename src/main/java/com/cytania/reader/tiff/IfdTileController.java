/*
 * Tile controller for one directory, where open creates a tile at the given tile coordinates and
 * close releases it.
 */
package com.cytania.reader.tiff;

class IfdTileController implements TG_Controller
{
	ImageFileDirectory directory;

	protected IfdTileController(ImageFileDirectory directory)
	{
		this.directory = directory;
	}

	public GraphicsTile open(int tx, int ty)
	{
		return new IFD_GraphicsTile(directory, tx, ty);
	}

	/**
	 * The cast means only tiles created by open may be passed in.
	 */
	public void close(GraphicsTile tile)
	{
		((IFD_GraphicsTile) tile).close();
	}

}
