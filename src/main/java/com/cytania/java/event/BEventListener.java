/*
 * Base of listeners that answer a BEvent with a boolean; EventSource.post(BEvent, boolean) ANDs
 * the answers of all matching listeners.
 */
package com.cytania.java.event;

public abstract class BEventListener extends EventListener {

	protected BEventListener(Class<?> eventClass) {
		super(eventClass);
	}

	protected BEventListener(Class<?> eventClass, int subId) {
		super(eventClass, subId);
	}

	/**
	 * Receives only events whose value equals key.
	 */
	protected BEventListener(Class<?> eventClass, Object key) {
		super(eventClass, key);
	}

	protected abstract boolean call(BEvent e);
}
