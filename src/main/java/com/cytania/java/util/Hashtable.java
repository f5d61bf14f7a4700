package com.cytania.java.util;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Fixed hashtable implementation. Difference to java.util.Hashtable: This
 * implementation does not use synchronized methods, anyway some methods are
 * thread safe. Keys always must implement Object.equals(Object) method and it
 * should never change its result between method calls. Keys can be removed from
 * Hashtable in iteration.
 * 
 * @param <K>
 *            key type
 * @param <V>
 *            value type
 */
public class Hashtable<K, V> {

	/**
	 * Prefetches the first entry, so hasMoreElements only checks whether the current one is null.
	 */
	static class EntriesEnumeration<K, V> implements Enumeration<Entry<K, V>> {

		EnumHelper<K, V> helper;

		public EntriesEnumeration(Entries<K, V> entries) {
			helper = new EnumHelper<K, V>(entries);
			helper.moveNext();
		}

		public boolean hasMoreElements() {
			if (helper.getEntry() != null)
				return true;
			return false;
		}

		public Entry<K, V> nextElement() {
			Entry<K, V> value = helper.getEntry();
			helper.moveNext();
			return value;
		}
	}

	/**
	 * Either a plain Entries or, while migration runs, a Rehash over the old and new tables; the
	 * listeners below swap it.
	 */
	EntriesI<K, V> entries;
	float loadFactor;

	/**
	 * Listens to ThresholdEvents.
	 */
	ThresholdListener thresholdListener = new ThresholdListener() {

		public void thresholdReached(ThresholdEvent e) {
			// when threshold is reached, create a new EntriesI
			int capacity = entries.capacity();
			// Example: capacity 11 grows to 23, and with load factor 0.75 the new threshold is
			// (int) 17.25 = 17.
			capacity = capacity * 2 + 1;
			Rehash<K, V> rehash = new Rehash<K, V>(entries, capacity,
					(int) (capacity * loadFactor));
			// remove threshold listener
			entries.removeEventListener(thresholdListener);
			// set a new EntriesI to the current entries
			entries = rehash;
			// add rehash done listener and threshold listener to new entries
			rehash.addEventListener(rehashDoneListener);
			rehash.addEventListener(thresholdListener);
			// Migrates on the calling thread before put returns, so no other call meets a
			// half-migrated table.
			rehash.run();
		}
	};

	/**
	 * Listens to RehashDoneEvents. Remove listeners from old HashTableEntries,
	 * add threshold listener to new HashTableEntries
	 */
	RehashDoneListener rehashDoneListener = new RehashDoneListener() {

		public void rehashDone(RehashDoneEvent e) {
			// The cast holds because this listener is registered only on Rehash objects, and that
			// Rehash is current until this swap.
			Rehash<K, V> rehash = (Rehash<K, V>) entries;
			rehash.removeEventListener(rehashDoneListener);
			rehash.removeEventListener(thresholdListener);

			// The new Entries takes the threshold listener so it can trigger the next growth.
			entries = rehash.destination;
			entries.addEventListener(thresholdListener);
		}
	};

	public Hashtable() {
		this(11, .75f);
	}

	public Hashtable(int capacity) {
		this(capacity, 0.75f);
	}

	public Hashtable(int capacity, float loadFactor) {
		this.loadFactor = loadFactor;
		// Example: capacity 11 and 0.75 give threshold 8, so the ninth distinct key posts a
		// ThresholdEvent.
		entries = new Entries<K, V>(capacity, (int) (capacity * loadFactor));
		entries.addEventListener(thresholdListener);
	}

	public void put(K key, V value) {
		entries.put(key, value);
	}

	public V get(K key) {
		return entries.get(key);
	}

	/**
	 * Returns values of all entries whose full hash equals the argument, not everything in its
	 * bucket.
	 */
	public Object[] get(int hash) {
		return entries.get(hash);
	}

	public V remove(K key) {
		return entries.remove(key);
	}

	public Enumeration<K> keys() {
		return entries.keys();
	}

	public Enumeration<V> elements() {
		return entries.values();
	}

	public int size() {
		return entries.count();
	}

	public boolean isEmpty() {
		if (size() == 0)
			return true;
		return false;
	}

	public boolean containsKey(K key) {
		return entries.containsKey(key);
	}

	public void clear() {
		entries.clear();
	}

	public int getCapacity() {
		return entries.capacity();
	}

	/**
	 * Implementation of EntriesI which allows to use Hashtable during rehash
	 * process.
	 */
	static class Rehash<K, V> extends EntriesI<K, V> implements Runnable {
		/**
		 * This will be a source of entries to destination
		 */
		EntriesI<K, V> source;
		/**
		 * Destination
		 */
		Entries<K, V> destination;
		int count;

		/**
		 * When true rehash is finished
		 */
		boolean migrated;

		/**
		 * Count of migrated entries
		 */
		int mgCount;

		public Rehash(EntriesI<K, V> source, int capacity, int threshold) {
			this.source = source;
			destination = new Entries<K, V>(capacity, threshold);
		}

		@Override
		public void put(K key, V value) {
			destination.put(key, value);
		}

		@Override
		public V get(K key) {
			// Not-yet-migrated entries are found in source; a null result falls through to
			// destination, so a null value looks like a missing key.
			V value = source.get(key);
			if (value == null)
				value = destination.get(key);
			return value;
		}

		@SuppressWarnings("unchecked")
		@Override
		public V[] get(int hash) {
			V[] srcObjs = source.get(hash);
			V[] dstObjs = destination.get(hash);
			// When one side is empty the other array is returned as is, without copying.
			if (srcObjs.length == 0)
				return dstObjs;
			if (dstObjs.length == 0)
				return srcObjs;

			Object[] res = new Object[srcObjs.length + dstObjs.length];
			System.arraycopy(srcObjs, 0, res, 0, srcObjs.length);

			System.arraycopy(dstObjs, 0, res, srcObjs.length, dstObjs.length);
			return (V[]) res;
		}

		@Override
		public synchronized V remove(K key) {
			V vs = source.get(key);
			V vd = destination.remove(key);
			return vs != null ? vs : vd;
		}

		@Override
		public int count() {
			if (!migrated)
				return source.count() + destination.count() - mgCount;
			return destination.count();
		}

		@Override
		public int capacity() {
			return destination.capacity();
		}

		@Override
		public boolean containsKey(K key) {
			if (!source.containsKey(key) && !destination.containsKey(key))
				return false;
			return true;
		}

		@Override
		public void clear() {
			source.clear();
			destination.clear();
		}

		/**
		 * Enumerations block until migration completes, then cover only the destination.
		 */
		@Override
		protected synchronized Enumeration<Entry<K, V>> entries() {
			doWait();
			return destination.entries();
		}

		@Override
		public synchronized Enumeration<V> values() {
			doWait();
			return destination.values();
		}

		@Override
		public synchronized Enumeration<K> keys() {
			doWait();
			return destination.keys();
		}

		/**
		 * wait releases this monitor so migrate can acquire it; the loop rechecks after spurious
		 * wakeups, and interrupts are only logged.
		 */
		private void doWait() {
			while (!migrated) {
				try {
					wait();
				} catch (InterruptedException ex) {
					Debug.print(ex);
				}
			}
		}

		public void run() {
			migrate();
		}

		/**
		 * Holds the monitor for the whole copy, so the synchronized methods block until migration
		 * ends.
		 */
		private synchronized void migrate() {
			Enumeration<Entry<K, V>> en = source.entries();
			while (en.hasMoreElements()) {
				Entry<K, V> entry = en.nextElement();
				destination.put(entry.key, entry.value);
				mgCount++;
			}
			// migrated is set before the event and notifyAll, so the listener and woken threads
			// see the finished state.
			migrated = true;
			// fire event to attached listeners
			post(new RehashDoneEvent(this));
			// and notify all waiting threads
			notifyAll();
		}
	}

	/**
	 * This class extends EventSource. Hashtable can attach ThresholdListener to
	 * check whether a vector size is big enough to create a new one.
	 */
	static abstract class EntriesI<K, V> extends EventSource {
		public abstract int count();

		public abstract int capacity();

		public abstract void put(K key, V value);

		public abstract V get(K key);

		public abstract V[] get(int hash);

		public abstract V remove(K key);

		public abstract boolean containsKey(K key);

		public abstract void clear();

		protected abstract Enumeration<Entry<K, V>> entries();

		public abstract Enumeration<V> values();

		public abstract Enumeration<K> keys();
	}

	/**
	 * Implementation of EntriesI
	 */
	static class Entries<K, V> extends EntriesI<K, V> {
		/**
		 * Number of all entries
		 */
		private int count;

		/**
		 * When the number of entries exceeds this value, a ThresholdEvent is
		 * posted.
		 */
		int threshold;

		/**
		 * Hashtable entries
		 */
		Entry<K, V>[] entries;

		/**
		 * Creates Hashtable with fixed capacity
		 */
		public Entries(int capacity, int threshold) {
			this.threshold = threshold;
			entries = new Entry[capacity];
		}

		@Override
		public int count() {
			return count;
		}

		@Override
		public int capacity() {
			return entries.length;
		}

		@Override
		public void put(K key, V value) {
			final int hash = key.hashCode();
			// Masking keeps the index non-negative; the unmasked hash is stored. Example: hash -5
			// masks to 2147483643, and % 11 gives bucket 8.
			int index = (hash & 0x7FFFFFFF) % entries.length;

			if (entries[index] == null) {
				entries[index] = new Entry<K, V>(hash, key, value);
				add(1);
			} else {
				// Entry.put returns 1 for a new key and 0 for a replaced value, keeping count
				// exact.
				add(entries[index].put(hash, key, value));
			}
		}

		@Override
		public V get(K key) {
			final int hash = key.hashCode();
			int index = (hash & 0x7FFFFFFF) % entries.length;
			if (entries[index] == null)
				return null;
			else
				return entries[index].get(hash, key);
		}

		@SuppressWarnings("unchecked")
		public V[] get(int hash) {
			int index = (hash & 0x7FFFFFFF) % entries.length;
			Entry<K, V> e = entries[index];
			if (e == null)
				return (V[]) new Object[0];
			ArrayList<Object> v = new ArrayList<Object>();
			while (e != null) {
				if (e.hash == hash)
					v.add(e.value);
				e = e.next;
			}
			return (V[]) v.toArray();
		}

		@Override
		public boolean containsKey(K key) {
			final int hash = key.hashCode();
			int index = (hash & 0x7FFFFFFF) % entries.length;
			if (entries[index] == null)
				return false;
			else
				return entries[index].containsKey(hash, key);
		}

		@Override
		public V remove(K key) {
			final int hash = key.hashCode();
			int index = (hash & 0x7FFFFFFF) % entries.length;
			Entry<K, V> entry = entries[index];
			if (entry == null)
				return null;
			else if (entry.hash == hash && entry.key.equals(key)) {
				entries[index] = entry.next;
				add(-1);
				return entry.value;
			} else {
				if (entry.next != null) {
					// Search starts at the second link, with the head passed as predecessor so it
					// can be unlinked.
					boolean found = entry.next.containsKey(hash, key);
					V o = entry.next.remove(entry, hash, key);
					if (found)
						add(-1);
					return o;
				} else
					return null;
			}
		}

		public void clear() {
			for (int i = 0; i < entries.length; i++) {
				entries[i] = null;
				count = 0;
			}
		}

		@Override
		protected Enumeration<Entry<K, V>> entries() {
			return new EntriesEnumeration<K, V>(this);
		}

		@Override
		public Enumeration<V> values() {
			return new ValuesEnumeration<K, V>(this);
		}

		@Override
		public Enumeration<K> keys() {
			return new KeysEnumeration<K, V>(this);
		}

		/**
		 * If we put something in the hashtable then we add 1. If we remove
		 * something then we add -1.
		 */
		public void add(int delta) {
			count += delta;
			// Posts on every change that leaves count above threshold, removals included, until
			// the table is replaced.
			if (count > threshold) {
				ThresholdEvent e = new ThresholdEvent(this);
				post(e);
			}
		}
	}

	/**
	 * Walks over all entries of an Entries object, bucket by bucket and along
	 * each chain.
	 */
	static class EnumHelper<K, V> {
		private Entries<K, V> entries;
		private int index;
		private Entry<K, V> entry;
		private boolean finished;

		EnumHelper(Entries<K, V> entries) {
			this.entries = entries;
		}

		/**
		 * Follows the current chain first, then the next non-empty bucket; index always points
		 * past the last bucket read.
		 */
		private Entry<K, V> nextEntry() {
			if (entry != null && entry.next != null) {
				return entry.next;
			}
			while (true) {
				if (index < entries.entries.length) {
					Entry<K, V> e = entries.entries[index++];
					if (e != null) {
						return e;
					} else {
						continue;
					}
				} else {
					finished = true;
					return null;
				}
			}
		}

		void moveNext() {
			entry = nextEntry();
		}

		Entry<K, V> getEntry() {
			return entry;
		}

		boolean isFinished() {
			return finished;
		}
	}

	/**
	 * Enumerates keys stored in the Hashtable.
	 */
	static class KeysEnumeration<K, V> implements Enumeration<K> {
		EnumHelper<K, V> helper;

		public KeysEnumeration(Entries<K, V> entries) {
			helper = new EnumHelper<K, V>(entries);
			helper.moveNext();
		}

		/**
		 * Calling past the end throws NullPointerException, since the current entry is null.
		 */
		public K nextElement() {
			Entry<K, V> value = helper.getEntry();
			helper.moveNext();
			return value.key;
		}

		public boolean hasMoreElements() {
			if (helper.getEntry() != null)
				return true;
			return false;
		}

	}

	/**
	 * Enumerates values stored in the Hashtable.
	 */
	static class ValuesEnumeration<K, V> implements Enumeration<V> {
		EnumHelper<K, V> helper;

		public ValuesEnumeration(Entries<K, V> entries) {
			helper = new EnumHelper<K, V>(entries);
			helper.moveNext();
		}

		public V nextElement() {
			Entry<K, V> value = helper.getEntry();
			helper.moveNext();
			return value.value;
		}

		public boolean hasMoreElements() {
			if (helper.getEntry() != null)
				return true;
			return false;
		}
	}

	/**
	 * Hashtable Entry, simple one-way chain
	 */
	static class Entry<K, V> {
		final int hash;
		V value;
		final K key;
		Entry<K, V> next;

		public Entry(int hash, K key, V value) {
			this.hash = hash;
			this.key = key;
			this.value = value;
		}

		int put(int hash, K key, V value) {
			// The int hash is compared first, so equals runs only on matching hashes.
			if (this.hash == hash && key.equals(this.key)) {
				this.value = value;
				return 0;
			} else {
				if (next == null) {
					next = new Entry<K, V>(hash, key, value);
					return 1;
				} else {
					return next.put(hash, key, value);
				}
			}
		}

		V get(int hash, K key) {
			if (this.hash == hash && this.key.equals(key))
				return value;
			else {
				if (next != null)
					return next.get(hash, key);
				else
					return null;
			}
		}

		boolean containsKey(int hash, K key) {
			if (this.hash == hash && this.key.equals(key))
				return true;
			else {
				if (next != null)
					return next.containsKey(hash, key);
				else
					return false;
			}
		}

		/**
		 * prev is the entry before this one; a match is unlinked by pointing prev.next past it.
		 */
		V remove(Entry<K, V> prev, int hash, K key) {
			if (this.hash == hash && this.key.equals(key)) {
				prev.next = next;
				return value;
			} else {
				if (next != null) {
					return next.remove(this, hash, key);
				} else
					return null;
			}
		}

		@Override
		public String toString() {
			return key + " " + value;
		}
	}

	/**
	 * ThresholdEvent is fired when Hashtable size gets more than threshold
	 * value.
	 */
	static class ThresholdEvent extends VEvent {
		public ThresholdEvent(EventSource source) {
			super(source);
		}
	}

	static abstract class ThresholdListener extends VEventListener {
		public ThresholdListener() {
			super(ThresholdEvent.class);
		}

		public abstract void thresholdReached(ThresholdEvent e);

		protected void call(VEvent e) {
			thresholdReached((ThresholdEvent) e);
		}

	}

	/**
	 * RehashDoneEvent is fired when rehash is done, i.e. all entries of the
	 * source have been migrated to the destination.
	 */
	static class RehashDoneEvent extends VEvent {
		public RehashDoneEvent(EventSource source) {
			super(source);
		}
	}

	static abstract class RehashDoneListener extends VEventListener {
		public RehashDoneListener() {
			super(RehashDoneEvent.class);
		}

		protected void call(VEvent e) {
			rehashDone((RehashDoneEvent) e);
		}

		public abstract void rehashDone(RehashDoneEvent e);

	}
}
