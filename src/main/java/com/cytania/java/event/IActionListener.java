/*
 * Registers for IActionEvent, optionally under a sub-id, and hands each delivered event to
 * actionPerformed after a cast.
 */
package com.cytania.java.event;

public abstract class IActionListener extends VEventListener {

	public IActionListener() {
		super(IActionEvent.class);
	}

	public IActionListener(int subId) {
		super(IActionEvent.class, subId);
	}

	protected void call(VEvent e) {
		actionPerformed((IActionEvent) e);
	}

	public abstract void actionPerformed(IActionEvent e);
}
