/*
 * Wraps a Vector and forwards nearly every read or write to it, after first calling the listener's
 * actionPerformed with one shared event. A listener can use that call to fill or refresh the
 * wrapped vector just before each access, so the wrapper can be passed wherever a Vector is
 * expected. getVector hands out the wrapped vector itself, and access through it fires no
 * notification.
 */
package com.cytania.java.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/*
 * This Vector delegates to a wrapped Vector and notifies
 * the listener before most operations.
 */
public class LazyVector<E> extends Vector<E> {

	private static final long serialVersionUID = -7024415064773720073L;

	/**
	 * Holds the elements that every overridden method reads and writes; the inherited Vector
	 * storage is not touched by these methods.
	 */
	Vector<E> vector;

  /**
   * Called synchronously before each delegated operation except getVector, removeAllElements and
   * clear; if it is null, the first such call throws NullPointerException.
   */
  ActionListener listener;

  /**
   * One instance is reused for every notification, so each listener call sees this wrapper as
   * source and "init" as command and can't tell which operation fired it.
   */
  ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "init");

  /**
   * Keeps v by reference, so changes made directly to v show through this wrapper and the other
   * way round.
   */
  public LazyVector(Vector<E> v, ActionListener listener) {
    this.vector = v;
    this.listener = listener;
  }

  /**
   * Notifying before the read lets the listener populate the vector first; an out-of-range index
   * still throws from the wrapped vector, after the listener has already run.
   */
  public E get(int index) {
    listener.actionPerformed(e);
    return vector.get(index);
  }

  public void copyInto(Object[] anArray) {
    listener.actionPerformed(e);
    vector.copyInto(anArray);
  }

  public void trimToSize() {
    listener.actionPerformed(e);
    vector.trimToSize();
  }

  /**
   * Returns the wrapped instance without notifying, so reads made through it skip whatever the
   * listener would trigger.
   */
  public Vector<E> getVector() {
    return (vector);
  }

  public void ensureCapacity(int minCapacity) {
    listener.actionPerformed(e);
    vector.ensureCapacity(minCapacity);
  }

  public int capacity() {
    listener.actionPerformed(e);
    return vector.capacity();
  }

  /**
   * Each call fires the listener, so a loop over n elements that calls size() and get(i) every
   * pass triggers about 2n notifications.
   */
  public int size() {
    listener.actionPerformed(e);
    return vector.size();
  }

  public void setSize(int newSize) {
    listener.actionPerformed(e);
    vector.setSize(newSize);
  }

  public boolean isEmpty() {
    listener.actionPerformed(e);
    return vector.isEmpty();
  }

  public Enumeration<E> elements() {
    listener.actionPerformed(e);
    return vector.elements();
  }

  public boolean contains(Object elem) {
    listener.actionPerformed(e);
    return vector.contains(elem);
  }

  public int indexOf(Object elem) {
    listener.actionPerformed(e);
    return vector.indexOf(elem);
  }

  public int indexOf(Object elem, int index) {
    listener.actionPerformed(e);
    return vector.indexOf(elem, index);
  }

  public int lastIndexOf(Object elem) {
    listener.actionPerformed(e);
    return vector.lastIndexOf(elem);
  }

  public int lastIndexOf(Object elem, int index) {
    listener.actionPerformed(e);
    return vector.lastIndexOf(elem, index);
  }

  public E elementAt(int index) {
    listener.actionPerformed(e);
    return vector.elementAt(index);
  }

  public E firstElement() {
    listener.actionPerformed(e);
    return vector.firstElement();
  }

  public E lastElement() {
    listener.actionPerformed(e);
    return vector.lastElement();
  }

  public void removeElementAt(int index) {
    listener.actionPerformed(e);
    vector.removeElementAt(index);
  }

  public void setElementAt(E obj, int index) {
    listener.actionPerformed(e);
    vector.setElementAt(obj, index);
  }

  public void insertElementAt(E obj, int index) {
    listener.actionPerformed(e);
    vector.insertElementAt(obj, index);
  }

  public void addElement(E obj) {
    listener.actionPerformed(e);
    vector.addElement(obj);
  }

  public boolean removeElement(Object obj) {
    listener.actionPerformed(e);
    return vector.removeElement(obj);
  }

  public Object[] toArray() {
    listener.actionPerformed(e);
    return vector.toArray();
  }

  /**
   * @category override
   */

  public synchronized <T> T[] toArray(T[] a) {
    // XXX: not sure if it is correct
    listener.actionPerformed(e);
    // The lock taken here is this wrapper's monitor, not the wrapped vector's, so code that
    // synchronizes on the wrapped vector directly is not held off by it.
    return vector.toArray(a);
  }

  /**
   * @category override
   */

  public E set(int index, E element) {
    listener.actionPerformed(e);
    return vector.set(index, element);
  }

  /**
   * @category override
   */

  public boolean add(E o) {
    listener.actionPerformed(e);
    return vector.add(o);
  }

  /**
   * @category override
   */

  public boolean remove(Object o) {
    listener.actionPerformed(e);
    return vector.remove(o);
  }

  /**
   * @category override
   */

  public void add(int index, E element) {
    listener.actionPerformed(e);
    vector.add(index, element);
  }

  /**
   * @category override
   */

  public E remove(int index) {
    listener.actionPerformed(e);
    return vector.remove(index);
  }

  /**
   * @category override
   */

  public synchronized void removeAllElements() {
    // Unlike the other mutators, this empties the wrapped vector without notifying the listener
    // first.
    vector.removeAllElements();
  }

  /**
   * @category override
   */

  public void clear() {
    // Empties the wrapped vector with no notification, the same as removeAllElements.
    vector.clear();
  }

  /**
   * @category override
   */

  public synchronized boolean containsAll(Collection<?> c) {
    listener.actionPerformed(e);
    return vector.containsAll(c);
  }

  /**
   * @category override
   */

  public synchronized boolean addAll(Collection<? extends E> c) {
    listener.actionPerformed(e);
    return vector.addAll(c);
  }

  /**
   * @category override
   */

  public synchronized boolean removeAll(Collection<?> c) {
    listener.actionPerformed(e);
    return vector.removeAll(c);
  }

  /**
   * @category override
   */

  public synchronized boolean retainAll(Collection<?> c) {
    listener.actionPerformed(e);
    return vector.retainAll(c);
  }

  /**
   * @category override
   */

  public synchronized boolean addAll(int index, Collection<? extends E> c) {
    listener.actionPerformed(e);
    return vector.addAll(index, c);
  }

  /**
   * @category override
   */

  public synchronized List<E> subList(int fromIndex, int toIndex) {
    listener.actionPerformed(e);
    // The returned view is backed by the wrapped vector, so later reads and writes through it do
    // not notify the listener.
    return vector.subList(fromIndex, toIndex);
  }

  /**
   * @category override
   */

  public Iterator<E> iterator() {
    listener.actionPerformed(e);
    // Only creating the iterator notifies; stepping through it goes straight to the wrapped
    // vector's own iterator.
    return vector.iterator();
  }

  /**
   * @category override
   */

  public ListIterator<E> listIterator() {
    listener.actionPerformed(e);
    return vector.listIterator();
  }

  /**
   * @category override
   */

  public ListIterator<E> listIterator(int index) {
    listener.actionPerformed(e);
    return vector.listIterator(index);
  }
}
