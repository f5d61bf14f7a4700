/*
 * Runs the util containers and the thread pool against known answers. A Hashtable is kept in step
 * with java.util.HashMap through puts, removals and overwrites. A Fifo's internal array and read
 * position are inspected, Stack and LongStack are read at a given depth, and ThreadManager tasks
 * report whether they run on daemon threads.
 */
package com.cytania.java.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UtilTest {

	@Test
	public void hashtableStaysExactAcrossRehashes() {
		Hashtable<String, Integer> h = new Hashtable<String, Integer>();
		HashMap<String, Integer> model = new HashMap<String, Integer>();
		// Every fourth step removes an earlier key and every fifth overwrites one, so the table
		// sees deletes and replacements while it grows; at i = 3 k1 is removed, and at i = 4 k3
		// becomes -4. Both maps must return the same removed value.
		for (int i = 0; i < 60; i++) {
			h.put("k" + i, i);
			model.put("k" + i, i);
			if (i % 4 == 3)
				assertEquals(model.remove("k" + (i - 2)), h.remove("k" + (i - 2)));
			if (i % 5 == 4) {
				h.put("k" + (i - 1), -i);
				model.put("k" + (i - 1), -i);
			}
		}
		// Requires the capacity to exceed the 60 keys that were put.
		assertTrue(h.getCapacity() > 60);
		assertEquals(model.size(), h.size());
		for (int i = 0; i < 60; i++)
			assertEquals(model.get("k" + i), h.get("k" + i));
	}

	@Test
	public void fifoKeepsOrderWhileCompacting() {
		Fifo f = new Fifo(2);
		f.push(0);
		f.push(1);
		assertEquals(0, f.pop());
		// After one pop, pushing 2 reuses the freed slot: the array stays 2 long and the read
		// position goes back to 0.
		f.push(2);
		assertEquals(2, f.elements.length);
		assertEquals(0, f.readPos);
		f.push(3);
		assertEquals(1, f.pop());
		f.push(4);
		// The elements still come out in push order, and once the Fifo is empty pop returns null.
		for (int i = 2; i <= 4; i++)
			assertEquals(i, f.pop());
		assertEquals(0, f.size());
		assertNull(f.pop());
	}

	@Test
	public void stacksPeekSwapAndPopAtDepth() {
		Stack<String> s = new Stack<String>();
		s.push("a");
		s.push("b");
		s.push("c");
		// Depth counts down from the top, so depth 2 of a, b, c is "a"; swap then puts b above c.
		assertEquals("a", s.peek(2));
		s.swap();
		assertEquals("b", s.pop());
		assertEquals("c", s.pop());
		assertEquals(1, s.getCount());
		LongStack l = new LongStack();
		for (long v = 1; v <= 3; v++)
			l.push(v);
		// pop(1) takes out the value one below the top, 2, which leaves 1 at depth 1 and 3 on top.
		assertEquals(2, l.pop(1));
		assertEquals(1, l.peek(1));
		assertEquals(3, l.pop());
	}

	@Test
	public void threadManagerRunsTasksOnDaemonThreads() throws InterruptedException {
		ThreadManager tm = new ThreadManager(3);
		final CountDownLatch done = new CountDownLatch(5);
		final boolean[] daemon = { true };
		for (int i = 0; i < 5; i++) {
			tm.execute(new Runnable() {
				public void run() {
					daemon[0] &= Thread.currentThread().isDaemon();
					done.countDown();
				}
			});
		}
		// Waits at most five seconds for all five tasks; daemon stays true only if every task ran
		// on a daemon thread.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(daemon[0]);
	}
}
