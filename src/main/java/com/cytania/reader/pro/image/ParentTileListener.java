package com.cytania.reader.pro.image;

import com.cytania.java.geom.IPoint;

import java.util.ArrayList;

class ParentTileListener implements TileListener {
    TileListener l;
    TiledImage ti;

    public ParentTileListener(TiledImage ti, TileListener l, IPoint[] notRegistered) {
        this.l = l;
        this.ti = ti;
        requestTiles(notRegistered, ti, l);
    }

    /**
     * Reports tiles already available in the image right away and requests the rest from the parent.
     */
    private void requestTiles(IPoint[] tps, TiledImage ti, TileListener l) {
        ArrayList queue = new ArrayList();
        for (int i = 0; i < tps.length; i++) {
            if (tps[i] != null) {
                int ty = tps[i].y;
                int tx = tps[i].x;
                TileInfo ch = ti.peekTile(tx, ty);
                if (ch != null) {
                    l.tileReady(ti, ch, tx, ty);
                } else {
                    queue.add(tps[i]);
                }
            }
        }
        tps = new IPoint[queue.size()];
        queue.toArray(tps);
        ti.requestTilesFromParent(this, tps);
    }

    /**
     * Processes and stores a tile delivered by the parent, then forwards it to the listener.
     */
    public void tileReady(TileSource ts, TileInfo tile, int tx, int ty) {
        tile = ti.processTile(tile, tx, ty);
        tile = ti.putTile(tile, tx, ty);
        l.tileReady(ts, tile, tile.tx, tile.ty);
    }

    public void tileFailed(TileSource sender, Exception e, int tx, int ty) {
        l.tileFailed(ti, e, tx, ty);
    }
}
