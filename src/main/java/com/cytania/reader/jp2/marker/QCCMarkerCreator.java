/*
 * Hooks QCC parsing into MarkerFactory: createMarker builds a QCCMarker over the given input at
 * the given offset and returns it as a plain Marker.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * QCCMarkerCreator 
 *
 * Creates QCCMarker instances.
 */
class QCCMarkerCreator extends MarkerFactory.MarkerCreator {
	@Override
	public Marker createMarker(RandomAccessInput ro, long offset) throws IOException {
		return new QCCMarker(ro, offset);
	}
}
