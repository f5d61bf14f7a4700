/*
 * Represents one tile of an image file directory whose pixels load lazily through LazyTile. get
 * hands out a single cached Graphics2D on the tile image. Any tile whose image is set counts as
 * changed, whether or not it was drawn on. close encodes such a tile's image into blobs and
 * replaces the tile's stored data with the first one.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.sql.Blob;

public class IFD_GraphicsTile extends GraphicsTile {

    LazyTile tileData;
    protected Graphics2D graphics;

    static private final String[] messages;

    static {
        // Both messages are decoded once at class load. messages[0] is logged with a blob count
        // appended, and messages[1] is logged when no blob is produced.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        messages = decoded;
    }

    // XOR with a repeating five value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected boolean changed() {
        if (tileData.image != null) {
            return true;
        }
        return false;
    }

    IFD_GraphicsTile(ImageFileDirectory ifd, int px, int py) {
        super(px, py, ifd.getTileWidth(), ifd.getTileHeight());
        tileData = new LazyTile(ifd, px, py);
    }

    @Override
    protected void close() {
        if (changed()) {
            // Encoded in big-endian order with the tile height as the row count.
            Blob[] rawData = TiffWriter.getFirstColumnBlobs(tileData.image, height, 19789);

            // When no blob is produced the error is logged and the stored tile data stays as it
            // was.
            if (rawData == null || rawData.length == 0) {
                Debug.error(messages[1]);
                return;
            }
            // Only the first blob is kept; any extra blobs are reported by count and then ignored.
            if (rawData.length > 1) {
                Debug.error(messages[0] + rawData.length);
            }
            tileData.blobRef.replace(rawData[0]);
        }
    }

    @Override
    protected Graphics2D get() {
        // Created on first call from the lazily loaded image and reused after that, so all drawing
        // on the tile shares one context.
        if (graphics == null) {
            graphics = tileData.getImage().createGraphics();
        }
        return graphics;
    }

    @Override
    public Graphics create() {
        return null;
    }
}
