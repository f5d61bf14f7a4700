package com.cytania.java.event;

import java.util.ArrayList;

/**
 * Calls the matching listeners of a posted event, then passes the event on to parentSource with
 * its source unchanged.
 */
public class EventSource {
	protected EventSource parentSource;
	/**
	 * Guarded by itself: listeners may be added and removed from other threads.
	 */
	private final ArrayList<EventListener> listeners = new ArrayList<EventListener>(2);

	public EventSource() {
	}

	public EventSource(EventSource parent) {
		parentSource = parent;
	}

	public void addEventListener(VEventListener l) {
		add(l);
	}

	public void removeEventListener(VEventListener l) {
		remove(l);
	}

	public void addEventListener(BEventListener l) {
		add(l);
	}

	public void removeEventListener(BEventListener l) {
		remove(l);
	}

	private void add(EventListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	private void remove(EventListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	/**
	 * A copy, so listeners can add or remove listeners while they are called.
	 */
	private EventListener[] snapshot() {
		synchronized (listeners) {
			return listeners.toArray(new EventListener[listeners.size()]);
		}
	}

	public void post(VEvent e) {
		post(e, null);
	}

	/**
	 * Listeners built with a key receive the event only if command equals that key.
	 */
	public void post(VEvent e, Object command) {
		for (EventListener l : snapshot())
			if (l.accepts(e, command))
				((VEventListener) l).call(e);
		if (parentSource != null)
			parentSource.post(e, command);
	}

	/**
	 * Returns the AND of the results of all matching listeners here and up the parents, or
	 * defaultValue when none matched. Keyed listeners match the event's value.
	 */
	public boolean post(BEvent e, boolean defaultValue) {
		boolean matched = false, result = true;
		for (EventListener l : snapshot())
			if (l.accepts(e, e.data)) {
				matched = true;
				result &= ((BEventListener) l).call(e);
			}
		if (matched)
			defaultValue = result;
		return parentSource == null ? defaultValue : parentSource.post(e, defaultValue) & result;
	}
}
