/*
 * Tests how EventSource delivers events. A post on a child source also reaches the listeners of
 * its parent, listeners pick events by sub id or by key, a listener may remove itself while it is
 * being called, and a boolean event folds the answers of the listeners that match it. Each test
 * builds its own sources and listeners, so no state is shared between tests.
 */
package com.cytania.java.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class EventSourceTest {

	@Test
	public void childPostReachesParentListenerBySubId() {
		EventSource p = new EventSource();
		EventSource c = new EventSource(p);
		final ArrayList<IActionEvent> got = new ArrayList<IActionEvent>();
		// The listener asks for sub id 0x2C, so the post without a sub id on the next lines passes
		// it by; got holds only the "x" event, and its source is still the child c.
		p.addEventListener(new IActionListener(0x2C) {
			public void actionPerformed(IActionEvent e) {
				got.add(e);
			}
		});
		c.post(new IActionEvent(c, "x", 0x2C));
		c.post(new IActionEvent(c, "y"));
		assertEquals(1, got.size());
		assertSame(c, got.get(0).source);
		assertEquals("x", got.get(0).actionCommand);
	}

	@Test
	public void listenerRemovesItselfWhileCalled() {
		final EventSource s = new EventSource();
		final int[] calls = new int[1];
		s.addEventListener(new IActionListener() {
			public void actionPerformed(IActionEvent e) {
				calls[0]++;
				// Removing itself inside actionPerformed must not break the dispatch in progress;
				// the second post then finds no listener, so the count stays at 1.
				s.removeEventListener(this);
			}
		});
		s.post(new IActionEvent(s, "a"));
		s.post(new IActionEvent(s, "b"));
		assertEquals(1, calls[0]);
	}

	@Test
	public void bEventResultIsAndOfMatchingListenersOrDefault() {
		EventSource p = new EventSource();
		EventSource c = new EventSource(p);
		c.addEventListener(answer("k", true));
		p.addEventListener(answer("k", false));
		c.addEventListener(answer("j", true));
		// For "k" the child answers true and the parent false, and AND gives false despite the
		// default true; "j" matches only the child, giving true over the default false; "z"
		// matches none and returns its default false.
		assertFalse(c.post(new BEvent(c, "k"), true));
		assertTrue(c.post(new BEvent(c, "j"), false));
		assertFalse(c.post(new BEvent(c, "z"), false));
	}

	/**
	 * Makes a listener for BEvent under the given key that returns the fixed result on every call.
	 */
	private static BEventListener answer(Object key, final boolean result) {
		return new BEventListener(BEvent.class, key) {
			protected boolean call(BEvent e) {
				return result;
			}
		};
	}
}
