package com.cytania.java.event;

public abstract class VEventListener extends EventListener {

	protected VEventListener(Class<?> eventClass) {
		super(eventClass);
	}

	protected VEventListener(Class<?> eventClass, int subId) {
		super(eventClass, subId);
	}

	/**
	 * Receives only events posted with a command equal to key.
	 */
	protected VEventListener(Class<?> eventClass, Object key) {
		super(eventClass, key);
	}

	protected abstract void call(VEvent e);
}
