/*
 * An EventSource that forwards listener registration and plain VEvent posting to a wrapped source,
 * so listeners added through the proxy end up on that source.
 */
package com.cytania.java.event;

public class ProxyEventSource extends EventSource {
	protected EventSource eventSource;

	public ProxyEventSource(EventSource eventSource) {
		super(eventSource);
		this.eventSource = eventSource;
	}

	public void addEventListener(VEventListener l) {
		eventSource.addEventListener(l);
	}

	public void removeEventListener(VEventListener l) {
		eventSource.removeEventListener(l);
	}

	public void addEventListener(BEventListener l) {
		eventSource.addEventListener(l);
	}

	public void removeEventListener(BEventListener l) {
		eventSource.removeEventListener(l);
	}

	public void post(VEvent e) {
		eventSource.post(e);
	}

	/**
	 * Unlike post(VEvent), these two overloads go through the inherited EventSource implementation
	 * instead of the wrapped source.
	 */
	public boolean post(BEvent e, boolean defaultValue) {
		return super.post(e, defaultValue);
	}

	public void post(VEvent e, Object command) {
		super.post(e, command);
	}
}
