package com.cytania.java.event;

/**
 * Event whose listeners answer with a boolean; its value is matched against listener keys.
 */
public class BEvent extends Event {

	public BEvent(EventSource source, Object value) {
		super(source, 0, value);
	}
}
