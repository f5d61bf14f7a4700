/*
 * Relays tile events to one listener on behalf of a TiledImage. When run as a Runnable, it reports
 * the image's current tile for each stored point. As a TileListener, it passes each arriving tile
 * through the image's processTile and then putTile before forwarding it, and it reports failures
 * with the image as the source. A null listener only suppresses forwarding.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IPoint;

class TileNotifier implements TileListener, Runnable {
    TileListener listener;
    TiledImage image;
    IPoint[] points;

    public TileNotifier(TiledImage image, TileListener listener, IPoint[] points) {
        this.listener = listener;
        this.image = image;
        // Cloning the array means later changes to the caller's array do not alter which tiles run
        // reports.
        this.points = points.clone();
    }

    private void notifyTiles(IPoint[] points, TiledImage image, TileListener listener) {
        for (IPoint point : points) {
            TileInfo info = image.getTile(point.x, point.y);
            if (listener != null) {
                listener.tileReady(image, info, point.x, point.y);
            }
        }

    }

    public void tileReady(TileSource source, TileInfo info, int tx, int ty) {
        info = image.processTile(info, tx, ty);
        info = image.putTile(info, tx, ty);
        if (listener != null) {
            // Forwards the coordinates stored in the tile that putTile returned, not the incoming
            // tx and ty.
            listener.tileReady(source, info, info.tx, info.ty);
        }
    }

    public void tileFailed(TileSource source, Exception e, int tx, int ty) {
        if (listener != null) {
            listener.tileFailed(image, e, tx, ty);
        }
    }

    public void run() {
        notifyTiles(points, image, listener);
    }
}
