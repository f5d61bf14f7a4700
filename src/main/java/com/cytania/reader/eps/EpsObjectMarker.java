package com.cytania.reader.eps;

import com.cytania.reader.qp.ObjectEndMarkerI;
import com.cytania.reader.qp.ObjectStartMarker;

import java.util.ArrayList;

/**
 * Closes an EPS comment on the {@link EpsObjectStack}, back to its start marker.
 */
enum EpsObjectMarker implements ObjectEndMarkerI {
	EPS_CLOSE_PAAR;

	public boolean isContainer() {
		return true;
	}

	public boolean isCloseConstant() {
		return false;
	}

	public boolean isCloseNameFirst() {
		return false;
	}

	public ObjectStartMarker getStartMarker() {
		return ObjectStartMarker.EPS_PAAR;
	}

	public int getObjectCount() {
		return 0;
	}

	/**
	 * @return the {@link EpsComment} of the words: with its end position when there are more than
	 *         three, else its name and at most one value
	 */
	public Object createObject(ArrayList<Object> objects) {
		EpsObjectBuilder builder = objects.size() > 3 ? new DscCommentParser() : new EpsNamedObjectBuilder();
		return builder.buildObject(objects);
	}
}
