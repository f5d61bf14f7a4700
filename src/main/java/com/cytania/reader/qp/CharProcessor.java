/*
 * Buffers parser input one character at a time and, after each character, looks for a registered
 * key ending at the buffer's end. On a match, the text between the last consumed position and the
 * key is posted as a text event. Then the key's action runs or its event is posted, and
 * lastPosition moves past the key if the key counts as consumed. Keys are looked up in the shared
 * ChainedTable through a reused CharSlice over the buffer. The buffer is compacted to its
 * unconsumed tail when nearly full.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.IActionEvent;
import com.cytania.java.util.Ring;

public class CharProcessor extends EventSource {
	CFilter filter = new CFilter(new char[]{});
	int maxKeyLength;
	private int lastPosition;
	int usedLength;
	protected char[] chars;
	int[] keyLengths;
	ChainedTable<CharSlice, NamedAction> table;
	private CharSlice key = new CharSlice();
	int totalChars;
	public final QuickParser parser;
	/**
	 * Holds recent input characters; it is constructed with 200 and is fed only by processChar.
	 */
	Ring<Character> recent = new Ring<Character>(200);

	protected CharProcessor(QuickParser parent, int[] keyLengths, ChainedTable<CharSlice, NamedAction> table) {
		super(parent);
		this.parser = parent;
		this.maxKeyLength = QuickParser.maxElement(keyLengths);
		chars = new char[16384];
		this.keyLengths = keyLengths;
		this.table = table;
	}

	/**
	 * Stores a character without matching or compaction, so skipped characters become part of the
	 * next emitted text or key window; the buffer doubles when full.
	 */
	void appendChar(char c) {
		totalChars++;
		if (usedLength >= chars.length) {
			char[] newChars = new char[chars.length * 2];
			System.arraycopy(chars, 0, newChars, 0, chars.length);
			chars = newChars;
		}
		chars[usedLength++] = c;
	}

	void processChar(char c) {
		recent.add(c);
		totalChars++;
		if (usedLength >= chars.length) {
			char[] newChars = new char[chars.length * 2];
			System.arraycopy(chars, 0, newChars, 0, chars.length);
			chars = newChars;
		}
		chars[usedLength++] = c;
		NamedAction action = findLongestMatch();
		if (action != null) {
			dispatchMatch(action, true);
		}
		compactBuffer();
	}

	/**
	 * When at most one free slot remains, moves the unconsumed tail to the start. With capacity
	 * 16384, usedLength 16383 and lastPosition 16380, three characters move, and lastPosition
	 * becomes 0 because usedLength - vlen is 0 after the reassignment.
	 */
	private void compactBuffer() {
		if (usedLength >= chars.length - 1) {
			int vlen = usedLength - lastPosition;
			int vstart = usedLength - vlen;
			System.arraycopy(chars, vstart, chars, 0, vlen);
			usedLength = vlen;
			setLastPtr(usedLength - vlen);
		}
	}

	private void dispatchMatch(NamedAction action, boolean callFirst) {
		if (action != null) {
			int pendingLen = usedLength - lastPosition;
			// Skips a key whose trimmed name is longer than the unconsumed tail, so characters
			// already consumed by an earlier match are not matched again.
			if (action.name.trim().length() > pendingLen) {
				return;
			}
			if (callFirst) {
				emitText(action);
			}
			if (dispatchAction(action)) {
				// A subclass may ask to reuse the key's last character. That character is shifted
				// one slot right with a space put before it, lastPosition moves to the space, and
				// matching repeats without emitting text.
				if (pushBackLastChar(action.name)) {
					chars[usedLength] = chars[usedLength - 1];
					chars[usedLength - 1] = ' ';
					setLastPtr(usedLength - 1);
					++usedLength;
					dispatchMatch(findLongestMatch(), false);
				} else {
					setLastPtr(usedLength);
				}
			}
		}
	}

	/**
	 * keyLengths is ascending, so each later hit overwrites an earlier one and the longest key
	 * ending at the last character wins. With keys "<" and "<<" and a tail of "<<", it returns
	 * "<<". The loop stops at the first length longer than the unconsumed tail.
	 */
	private NamedAction findLongestMatch() {
		NamedAction action = null;
		int unprocessedTail = usedLength - lastPosition;
		for (int i = 0; i<keyLengths.length; i++) {
			int keyLength = keyLengths[i];
			if (keyLength > usedLength || keyLength > unprocessedTail) {
				break;
			}
			int ptr = usedLength - keyLength;
			key.assign(chars, ptr, keyLength);
			HashEntry keyEntry = table.get(key);
			if (keyEntry != null) {
				action = (NamedAction) keyEntry.value;
			}
		}
		return action;
	}

	protected boolean pushBackLastChar(String name) {
		return false;
	}

	/**
	 * Returns whether the key was consumed. An entry without a ParseAction posts its event and
	 * counts as consumed. An action runs only when isActive passes for the parser, and then its
	 * cutPointer result decides.
	 */
	private boolean dispatchAction(NamedAction action) {
		IActionEvent actionEvent = new IActionEvent(this, action.name);
		if ((action.action != null)) {
			QuickParser qp = (QuickParser) parentSource;
			if (action.action.isActive(qp)) {
				action.action.actionPerformed(actionEvent);
				return action.action.cutPointer();
			} else {
				return false;
			}
		} else {
			post(actionEvent);
			return true;
		}
	}

	private void emitText(NamedAction action) {
		// lastPosition can exceed usedLength after removeChars shrinks the buffer, so it restarts
		// at 0.
		if (lastPosition > usedLength) {
			setLastPtr(0);
		}
		// vlen counts the characters between the last consumed position and the key's start. With
		// lastPosition 0, buffer "abc/Key" and key "/Key", vlen is 3 and "abc" is posted.
		int vlen = usedLength - action.name.length() - lastPosition;
		if (vlen > 0) {
			String val = new String(chars, lastPosition, vlen);
			if (val.length() > 0) {
				// Whitespace-only text other than exactly one space is dropped, and lastPosition
				// stays where it was.
				if (val.trim().isEmpty()) {
					if (val.length() == 1 && val.charAt(0) == ' ') {
						// a single space is still reported
					} else return;
				}
				setLastPtr(vlen + lastPosition);
				// 0x2C is the same code QuickParser gives its unknown-content action.
				IActionEvent textEvent = new IActionEvent(this, val, 0x2C);
				post(textEvent);
			}
		}
	}

	public int getChars(char[] val) {
		int len = Math.min(usedLength, val.length);
		int start = usedLength - len;
		System.arraycopy(chars, start, val, 0, len);
		return len;
	}

	/**
	 * Copies the last len characters into val and drops them from the buffer without moving
	 * lastPosition.
	 */
	public int removeChars(char[] val) {
		int len = Math.min(usedLength, val.length);
		int start = usedLength - len;
		System.arraycopy(chars, start, val, 0, len);
		usedLength -= len;
		return len;
	}

	public void removeChars(int len) {
		len = Math.min(usedLength, len);
		usedLength -= len;
	}

	protected void setLastPtr(int i) {
		this.lastPosition = i;
	}
}
