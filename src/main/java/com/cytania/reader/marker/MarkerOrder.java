/*
 * Assigns each marker a numeric rank from its tag, so a marker list can be ordered by these ranks.
 * Several ranks are shared: DQT and DHT both use 13, and APP_LAST and UNKNOWN both use 17.
 */
package com.cytania.reader.marker;

public class MarkerOrder {

    public static final int SOI = 1;
    public static final int APP = 7;
    public static final int XMP = 11;
    public static final int DQT = 13;
    public static final int DHT = 13;
    // placed after the other APP markers
    public static final int APP_LAST = 17;
    public static final int UNKNOWN = 17;
    public static final int SOF = 19;
    public static final int SOS = 23;
    public static final int DHT2 = 29;
    public static final int DRI = 31;
    public static final int EOI = 37;

    /**
     * Tags 204 and 222 rank 8, 220 ranks 24, and 208 to 215 rank 25, with no named constant. Tags
     * 200, 254 and any unlisted tag rank UNKNOWN.
     */
    public static int getOrder(Marker marker) {
	switch (marker.getTag()) {
	case 192:
	case 193:
	case 194:
	case 195:
	case 197:
	case 198:
	case 199:
	case 201:
	case 202:
	case 203:
	case 205:
	case 206:
	case 207:
	    return SOF;
	case 196:
	case Marker.MARKER_DQT:
	    return DQT;
	case 200:
	case 254:
	    return UNKNOWN;
	case 204:
	case 222:
	    return 8;
	case 208:
	case 209:
	case 210:
	case 211:
	case 212:
	case 213:
	case 214:
	case 215:
	    return 25;
	case 216:
	    return SOI;
	case Marker.MARKER_EOI:
	    return EOI;
	case 218:
	    return SOS;
	case 220:
	    return 24;
	case Marker.MARKER_DRI:
	    return DRI;
	case 224:
	case 226:
	case 227:
	case 228:
	case 229:
	case 230:
	case 231:
	case 232:
	case 233:
	case 234:
	case 235:
	case 236:
	case 237:
	    return APP;
	case Marker.MARKER_APP1:
	    // APP1 ranks by subclass: Exif sorts with the other APP markers, XMP at 11, any other APP1
	    // as UNKNOWN.
	    if (marker instanceof ExifApp1) {
		return APP;
	    } else if (marker instanceof XmpApp1) {
		return XMP;
	    }
	    return UNKNOWN;
	case 238:
	case 239:
	    return APP_LAST;
	}
	return UNKNOWN;
    }
}
