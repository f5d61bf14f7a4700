/*
 * Registers for ObjectCreationEvent instances and forwards each one, cast, to the abstract
 * objectCreated hook that subclasses implement.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

public abstract class ObjectCreationListener extends VEventListener {
	public ObjectCreationListener(Object parentSource) {
		super(ObjectCreationEvent.class, parentSource);
	}

	public abstract void objectCreated(ObjectCreationEvent e);

	@Override
	protected void call(VEvent e) {
		objectCreated((ObjectCreationEvent) e);
	}
}
