package com.cytania.java.event;

/**
 * Base of all listeners: the event class it receives, an optional sub-id and an optional key.
 */
public abstract class EventListener {
	final Class<?> eventClass;
	final boolean hasSubId;
	final int subId;
	final Object key;

	protected EventListener(Class<?> eventClass) {
		this(eventClass, false, 0, null);
	}

	protected EventListener(Class<?> eventClass, int subId) {
		this(eventClass, true, subId, null);
	}

	protected EventListener(Class<?> eventClass, Object key) {
		this(eventClass, false, 0, key);
	}

	private EventListener(Class<?> eventClass, boolean hasSubId, int subId, Object key) {
		this.eventClass = eventClass;
		this.hasSubId = hasSubId;
		this.subId = subId;
		this.key = key;
	}

	/**
	 * True if e is of the listener's class, has its sub-id (if it has one), and key equals the
	 * listener's key (if it has one).
	 */
	boolean accepts(Event e, Object key) {
		return eventClass.isInstance(e) && (!hasSubId || subId == e.sid)
				&& (this.key == null || this.key.equals(key));
	}
}
