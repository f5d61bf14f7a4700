/*
 * Listens for UpdateEvent under a key and hands each matching event, cast, to update.
 */
package com.cytania.java.event;

public abstract class UpdateListener extends VEventListener {

	public UpdateListener(Object key) {
		super(UpdateEvent.class, key);
	}

	protected void call(VEvent e) {
		update((UpdateEvent) e);
	}

	protected abstract void update(UpdateEvent e);
}
