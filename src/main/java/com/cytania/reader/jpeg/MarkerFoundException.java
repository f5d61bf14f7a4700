package com.cytania.reader.jpeg;

import com.cytania.reader.marker.Marker;

import java.io.IOException;

/**
 * A marker segment found inside the entropy-coded data.
 */
class MarkerFoundException extends IOException {
	private static final long serialVersionUID = 4193563364815201757L;

	private final Marker marker;

	MarkerFoundException(Marker marker) {
		this.marker = marker;
	}

	Marker getMarker() {
		return marker;
	}
}
