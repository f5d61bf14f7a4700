/*
 * Gathers the pixel payloads of load events into caller-owned byte planes, one array per band,
 * each laid out row by row at the given width and created lazily with the given length. The caller
 * sees results through the array it passed in; status events are ignored.
 */
package com.cytania.reader.tools;

import com.cytania.java.geom.IRectangle;

class RegionBufferListener extends LoadListener {
	RegionBufferListener(int width, byte[][] bytes, int length) {
		this.width = width;
		buffer = bytes;
		this.length = length;
	}

	private final int width;
	private final byte[][] buffer;
	private final int length;

	@Override
	public void loading(LoadEvent ev) {
		IRectangle region = ev.getRegion();
		// Row-major start index, e.g. width 100 and region at (5,2) give 205; each payload is
		// written as one run from there.
		int off = region.y * width + region.x;
		Object data = ev.getData();
		if(data instanceof byte[]) {
			if(buffer[0] == null) {
				buffer[0] = new byte[length];
			}
			byte[] ba = (byte[]) data;
			try {
				System.arraycopy(ba, 0, buffer[0], off, ba.length);
			} catch(Exception ex) {
				// A copy that overruns the plane is printed and dropped.
				ex.printStackTrace();
			}
		}
		if(data instanceof byte[][]) {
			byte[][] ba = (byte[][]) data;
			for(int i = 0; i < ba.length; i++) {
				if(buffer[i] == null) {
					buffer[i] = new byte[length];
				}
				System.arraycopy(ba[i], 0, buffer[i], off, ba[i].length);
			}
		}
		if(data instanceof int[]) {
			int[] ba = (int[]) data;
			for(int i = 0; i < 4; i++) {
				if(buffer[i] == null) {
					buffer[i] = new byte[length];
				}
			}
			for(int i = 0; i < ba.length; i++) {
				int p = ba[i];
				for(int j = 0; j < 4; j++) {
					// Splits each int into four planes, most significant byte first: plane 0 gets
					// bits 24–31 and plane 3 bits 0–7.
					buffer[j][off + i] = (byte) ((p >> (8 * (3 - j))) & 0xFF);
				}
			}
		}
	}

	@Override
	public void status(LoadEvent e) {

	}
}
