package com.cytania.reader.marker;

import com.adobe.xmp.XMPConst;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * APP1 segment that is not EXIF: XMP when it starts with the XMP namespace and a zero byte.
 */
public class XmpApp1 extends Marker {

	String xmp;

	public XmpApp1(RandomAccessInput in, long offset) throws IOException {
		super(in, offset);
	}

	@Override
	public void readMarker() throws IOException {
		byte[] ns = XMPConst.NS_XMP.getBytes(StandardCharsets.US_ASCII);
		byte[] b = new byte[length - 2];
		ro.seek(offset + 4);
		ro.readFully(b);
		if (b.length > ns.length && b[ns.length] == 0 && Arrays.equals(b, 0, ns.length, ns, 0, ns.length)) {
			xmp = new String(b, ns.length + 1, b.length - ns.length - 1, StandardCharsets.UTF_8);
		}
	}

	/**
	 * @return the XMP packet, or null if the segment holds no XMP
	 */
	public String getXMP() {
		return xmp;
	}
}
