/*
 * Carries an object created during parsing alongside the event source, with an optional id or
 * data, through the three matching VEvent constructors; listeners read it through
 * getCreatedObject.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

public class ObjectCreationEvent extends VEvent {
	Object createdObject;

	public ObjectCreationEvent(EventSource source, Object createdObject) {
		super(source);
		this.createdObject = createdObject;
	}

	public ObjectCreationEvent(EventSource source, int id, Object createdObject) {
		super(source, id);
		this.createdObject = createdObject;
	}

	public ObjectCreationEvent(EventSource source, Object data, Object createdObject) {
		super(source, data);
		this.createdObject = createdObject;
	}

	public Object getCreatedObject() {
		return createdObject;
	}

}
