/*
 * Describes an object end marker, which ObjectStack hands to finishObject.
 */
package com.cytania.reader.qp;

import java.util.ArrayList;

public interface ObjectEndMarkerI {
	boolean isContainer();

	boolean isCloseConstant();

	boolean isCloseNameFirst();

	ObjectStartMarker getStartMarker();

	int getObjectCount();

	Object createObject(ArrayList<Object> objects);
}
