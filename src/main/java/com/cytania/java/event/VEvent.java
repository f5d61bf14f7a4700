/*
 * Event for EventSource.post(VEvent); each constructor sets either a sub-id or data and leaves the
 * other at 0 or null.
 */
package com.cytania.java.event;

/**
 * Event whose listeners return nothing.
 */
public class VEvent extends Event {

	public VEvent(EventSource source) {
		super(source, 0, null);
	}

	public VEvent(EventSource source, int sid) {
		super(source, sid, null);
	}

	public VEvent(EventSource source, Object data) {
		super(source, 0, data);
	}
}
