/*
 * Carries either a pixel delivery or a status code from a loader to LoadListener instances. The
 * constructor used fixes eventType: the status form sets only status and leaves region, scanline,
 * colorInfo and data at null or zero, while the pixel form fills those four and sets status to 0.
 */
package com.cytania.reader.tools;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;

public class LoadEvent extends VEvent {

    public static final int ETYPE_PIXELS = 0x1;
    public static final int ETYPE_STATUS = 0x2;

    int scanline;
    IRectangle region;
    ColorInfo colorInfo;
    /**
     * Untyped payload; RegionBufferListener handles byte[], byte[][] and int[] and ignores
     * anything else.
     */
    Object data;

    public final int eventType;
    public final int status;

    public LoadEvent(EventSource source, int id, int status) {
        super(source, id);
        eventType = ETYPE_STATUS;
        this.status = status;
    }

    public LoadEvent(EventSource source, int id,
                     IRectangle region, int scanline, ColorInfo colorInfo, Object data) {
        super(source, id);
        this.scanline = scanline;
        this.colorInfo = colorInfo;
        this.data = data;
        this.region = region;
        eventType = ETYPE_PIXELS;
        status = 0;
    }

    public Object getData() {
        return data;
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    public IRectangle getRegion() {
        return region;
    }

    public int getScanline() {
        return scanline;
    }
}
