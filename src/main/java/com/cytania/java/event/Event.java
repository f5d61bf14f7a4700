package com.cytania.java.event;

/**
 * Base of all events: the posting source, a sub-id (0 when none is given) and optional data.
 */
public class Event {
	public final EventSource source;
	public final int sid;
	public final Object data;

	protected Event(EventSource source, int sid, Object data) {
		this.source = source;
		this.sid = sid;
		this.data = data;
	}
}
