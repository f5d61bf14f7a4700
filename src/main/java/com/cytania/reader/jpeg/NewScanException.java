package com.cytania.reader.jpeg;

import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;

/**
 * A new scan starts inside the entropy-coded data.
 */
class NewScanException extends IOException {
	private static final long serialVersionUID = -3316190917624417529L;

	final SOSMarker sos;

	NewScanException(SOSMarker sos) {
		this.sos = sos;
	}
}
