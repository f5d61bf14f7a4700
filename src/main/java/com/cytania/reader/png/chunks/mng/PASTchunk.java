/*
 * Reads a header of destination ID, delta type and target x and y, then init0 reads repeated
 * 11-value entries until the payload ends, collecting each as a PastEntry in objects. The header
 * reads must come first so the entry loop starts right after them.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.ArrayList;

public class PASTchunk extends PngChunk {
    public static final String NAME = "".intern();
    public static final int TYPE = PngChunk.name2int(NAME);
    /**
     * The initializer runs after the superclass constructor returns and before the constructor
     * body, so the list exists when init0 adds to it.
     */
    ArrayList<PastEntry> objects = new ArrayList<>();
    public final int destinationID;
    public final int targetDeltaType;
    public final int targetX;
    public final int targetY;

    public PASTchunk(byte[] data) {
        super(TYPE, data);
        destinationID = readShort();
        targetDeltaType = readByte();
        targetX = readInt();
        targetY = readInt();
        init0();
    }


    public PASTchunk(RandomAccessInput in, long dataOffset, int dataLength) throws IOException {
        super(TYPE, in, dataOffset, dataLength);
        destinationID = readShort();
        targetDeltaType = readByte();
        targetX = readInt();
        targetY = readInt();
        init0();
    }

    protected void init0() {
        // The end is checked once per entry, so a header-only payload yields an empty list.
        while (p.p < data.length) {
            int objectId = readShort();
            int deltaType = readByte();
            int cmpMode = readByte();
            int stripMode = readByte();
            int x = readInt();
            int y = readInt();
            int boundMode = readByte();
            int xLeft = readInt();
            int xRight = readInt();
            int ytop = readInt();
            int ybootom = readInt();
            PastEntry entry = new PastEntry(objectId, deltaType, cmpMode, stripMode, x, y, boundMode, xLeft, xRight, ytop, ybootom);
            objects.add(entry);
        }
    }


}
