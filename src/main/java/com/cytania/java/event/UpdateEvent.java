/*
 * A VEvent with no sub-id and no data, received by UpdateListener subclasses.
 */
package com.cytania.java.event;

public class UpdateEvent extends VEvent {

	public UpdateEvent(EventSource source) {
		super(source);
	}
}
