package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Adobe APP14 segment; its transform tells how the components are coded (0: RGB or CMYK, 1:
 * YCbCr, 2: YCCK).
 */
public class App14 extends Marker {

	int transform = -1;

	public App14(RandomAccessInput in, long offset) throws IOException {
		super(in, offset);
	}

	@Override
	public void readMarker() throws IOException {
		if (length >= 14) {
			ro.seek(offset + 15);
			transform = ro.read();
		}
	}
}
