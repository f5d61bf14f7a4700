/*
 * Keeps a stack of long state values whose top is the current state, falling back to a default
 * when the stack is empty. setState replaces the top rather than pushing, while push and pop nest
 * states.
 */
package com.cytania.reader.qp;

import com.cytania.java.util.LongStack;

public class GState {
	private LongStack stack = new LongStack();
	private long defaultState;
	private static final String errorPrefix = decode("");

	// strings are stored XOR-encoded
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 55;
					break;
				case 1:
					k = 106;
					break;
				case 2:
					k = 9;
					break;
				case 3:
					k = 63;
					break;
				default:
					k = 62;
					break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	}

	public GState() {
	}

	public GState(long state) {
		stack.push(state);
	}

	public void setState(long state) {
		if (stack.getCount()>0) {
			stack.pop();
		}
		stack.push(state);
	}

	public void setDefaultState(long state) {
		this.defaultState = state;
	}

	public void reset() {
		setState(defaultState);
	}

	public void push(long state) {
		stack.push(state);
	}

	/**
	 * On an empty stack this pushes the default, leaving one entry rather than none.
	 */
	public void pop() {
		if (stack.getCount() > 0) {
			stack.pop();
		} else {
			setState(defaultState);
		}
	}

	/**
	 * Scans entries from index 0 and removes the first one equal to state. If none match, or the
	 * stack is empty, it throws a RuntimeException whose message ends with the state.
	 */
	public void pop(long state) {
		int i = 0;
		if (stack.getCount() > 0) {
			do {
				if (stack.peek(i++) == state) {
					stack.pop(i-1);
					return;
				}
			} while (i < stack.getCount());
		}
		throw new RuntimeException(errorPrefix+state);
	}

	public long getState() {
		if (stack.getCount() > 0) {
			return stack.peek();
		}
		return defaultState;
	}
}
