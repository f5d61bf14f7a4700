/*
 * Provides a tiled drawing surface over an image file directory. It wraps a copy of the directory
 * in an IfdTileController and sizes the tile grid from that directory. Copies made with create
 * share the same directory. save first closes every tile so that edited tiles store their data,
 * then writes the directory in its own byte order.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.IOParameterBlock;

import java.awt.Graphics;
import java.io.IOException;
import java.util.Enumeration;

public class IFD_Graphics extends TiledGraphics {

    ImageFileDirectory directory;

    public IFD_Graphics(ImageFileDirectory ifd) {
        super(new IfdTileController(new ImageFileDirectory(ifd)), ifd.get.tilesAcross(),
                ifd.get.tilesDown(), ifd.get.tileOrStripWidth(), ifd.get.tileOrStripHeight());
        // The directory is taken from the controller, not the argument, so save writes the copy
        // that the tiles update.
        directory = ((IfdTileController) controller).directory;
    }

    public IFD_Graphics(IFD_Graphics orig) {
        super(orig);
        directory = orig.directory;
    }


    @Override
    public Graphics create() {
        return new IFD_Graphics(this);
    }


    @Override
    public void dispose() {
    }

    private void closeTiles() {
        for (Enumeration e = tileEnumeration(); e.hasMoreElements(); ) {
            ((GraphicsTile) e.nextElement()).close();
        }
    }

    public void save(IOParameterBlock param) throws IOException {
        // Closing tiles must come first, or drawn changes would not yet be in the directory being
        // saved.
        closeTiles();
        new TiffUtils().saveIFD(directory, param, directory.getByteOrder());
    }
}
