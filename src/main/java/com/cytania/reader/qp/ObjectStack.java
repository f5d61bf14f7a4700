/*
 * Keeps parsed values on a stack and reports each push and pop to ActionListeners as an
 * ActionEvent whose command is the value's text. Consecutive strings are merged into one entry,
 * and Long values are wrapped as PdfObject.IntegerObject. Start markers are pushed, while end
 * markers are handed to the subclass's finishObject.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.java.util.Stack;
import com.cytania.reader.pdf.ObjectEndMarker;
import com.cytania.reader.pdf.PdfObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public abstract class ObjectStack extends EventSource {
	protected Stack<Object> stack;
	protected ArrayList<ActionListener> listeners;
	private static final String emptyPushWarning = decode("");
	private static final String popPrefix = decode("");

	// strings are stored XOR-encoded
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 107;
					break;
				case 1:
					k = 30;
					break;
				case 2:
					k = 68;
					break;
				case 3:
					k = 37;
					break;
				default:
					k = 39;
					break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	}

	protected ObjectStack() {
		super();
		stack = new Stack<Object>();
		listeners = new ArrayList<ActionListener>(1);
	}

	public ObjectStack(EventSource parent) {
		super(parent);
		stack = new Stack<Object>();
		listeners = new ArrayList<ActionListener>(1);
	}

	/**
	 * Removing first keeps each listener registered once, so repeated adds do not repeat events.
	 */
	public void addActionListener(ActionListener l) {
		listeners.remove(l);
		listeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

	/**
	 * String.valueOf turns a null value into the text "null"; the event id is
	 * ActionEvent.ACTION_FIRST.
	 */
	protected void fireActionEvent(Object obj) {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_FIRST, String.valueOf(obj));
		for (Iterator it = listeners.iterator(); it.hasNext(); ) {
			((ActionListener) it.next()).actionPerformed(e);
		}
	}

	/**
	 * An empty string is still pushed after the debug warning.
	 */
	public void push(String out) {
		if (out.length() == 0) {
			Debug.println(emptyPushWarning);
		}
		// A string on top absorbs the new one, so pushing "cd" onto "ab" leaves "abcd"; listeners
		// see only "cd".
		if (stack.getCount() > 0 && stack.peek(0) instanceof String) {
			String tmp = (String) stack.pop();
			fireActionEvent(out);
			stack.push(tmp + out);
		} else {
			fireActionEvent(out);
			stack.push(out);
		}
	}

	public void push(Long val) {
		// Listeners get the value in hexadecimal, for example "ff" for 255.
		fireActionEvent(Long.toHexString(val.longValue()));
		stack.push(new PdfObject.IntegerObject(val));
	}

	public void swap() {
		stack.swap();
	}

	public Stack<Object> reverse() {
		return stack.reverse();
	}

	public Enumeration<Object> elements(boolean reverse) {
		return stack.elements(reverse);
	}

	public Object peek() {
		return stack.peek();
	}

	public Object peek(int index) {
		return stack.peek(index);
	}

	/**
	 * Returns null on an empty stack without firing an event.
	 */
	public Object pop() {
		if (stack.isEmpty()) {
			return null;
		}
		Object o = stack.pop();
		fireActionEvent(popPrefix + o + "");
		return o;
	}

	public int getCount() {
		return stack.getCount();
	}

	public void pushMarker(ObjectStartMarker o) {
		fireActionEvent(o);
		stack.push(o);
	}

	/**
	 * The end marker is passed to finishObject instead of being pushed.
	 */
	public void pushMarker(ObjectEndMarkerI o) {
		fireActionEvent(o);
		ObjectEndMarker closeTrailer = ObjectEndMarker.PDF_CLOSE_TRAILER;
		finishObject(o);
	}

	protected abstract void finishObject(ObjectEndMarkerI o);

	protected abstract boolean isNumeric(String s);

	public abstract void pushObject(Object object);

	public static class SObject {
		public static int enabled;
		public static int counter;
		public static int state;
	}
}
