package com.cytania.reader.qp;

/**
 * Markers pushed on an {@link ObjectStack} where an object opens; the matching
 * {@link ObjectEndMarkerI} pops back to them.
 */
public enum ObjectStartMarker {
	PDF_OPEN_ARRAY,
	PDF_OPEN_DICTIONARY,
	PDF_OPEN_STREAM,
	PDF_OPEN_IOBJECT,
	EPS_PAAR
}
