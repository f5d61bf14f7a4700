/*
 * Base for key-driven parsers. Keys with optional ParseActions are registered in a table, prepare
 * builds a CharProcessor from the distinct key lengths, and processChar feeds it input. Matched
 * keys and the text between them arrive as events, and text events reach an unknown-content action
 * that pushes the text onto the ObjectStack. Active action groups are kept as a bit mask in a
 * GState, which can be set, combined, nested and reset.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;

import java.util.HashMap;

public abstract class QuickParser extends BaseParser {

	/**
	 * Stays false.
	 */
	static boolean testFlag;

	/**
	 * Each slot counts the keys of that length, so keys must be shorter than 50 characters.
	 */
	int[] keyLengthCounts = new int[50];
	protected ChainedTable<CharSlice, NamedAction> table = new ChainedTable<CharSlice, NamedAction>();
	protected CharProcessor processor;
	/**
	 * An action is inactive while it is a key here; the stored value is never read.
	 */
	HashMap<ParseAction, Boolean> inactiveActions = new HashMap<ParseAction, Boolean>();

	public final GState activeGroups = new GState();
	public final ObjectStack objStack;
	/**
	 * Default action that will be called on unregistered content
	 */
	public final ParseAction unknownContentAction;

	/**
	 * Subclasses should create their own ObjectStack instance here
	 */
	protected abstract ObjectStack createObjectStack();

	/**
	 * createObjectStack runs in this constructor, before a subclass's own field initializers, so
	 * its implementation must not depend on them.
	 */
	protected QuickParser() {
		this.objStack = createObjectStack();
		unknownContentAction = createUnknownContentAction(0x2C, isUnknownContentHandlerAutoOff());
		unknownContentAction.setActive(true, this);
		addEventListener(unknownContentAction);
	}

	/**
	 * Assigns the QPKeys table and counts by reference, so later adds through either object change
	 * both.
	 */
	protected QuickParser(QPKeys keys) {
		objStack = createObjectStack();
		table = keys.table;
		keyLengthCounts = keys.lengthCounts;
		unknownContentAction = createUnknownContentAction(0x2C, isUnknownContentHandlerAutoOff());
		unknownContentAction.setActive(true, this);
		addEventListener(unknownContentAction);
	}

	public void setActive(ParseAction action, boolean active) {
		if (active) {
			inactiveActions.remove(action);
		} else {
			inactiveActions.put(action, active);
		}
	}

	public boolean isActive(ParseAction action) {
		return (inactiveActions.get(action) == null);
	}

	public static class UnknownContentAction extends ParseAction {
		boolean autoOff;


		public UnknownContentAction(int actionCode, boolean autoOff) {
			super(actionCode, -1);
			this.autoOff = autoOff;
		}

		public boolean isAutoOff() {
			return autoOff;
		}

		public void setAutoOff(boolean autoOff) {
			this.autoOff = autoOff;
		}

		@Override
		protected void action(IActionEvent actionEvent, QuickParser qp) {
			// Pushes the event's text onto the object stack, where adjacent text merges; with
			// autoOff set, the action deactivates itself after its first use.
			qp.objStack.push(actionEvent.actionCommand);
			if (autoOff) {
				setActive(false, qp);
			}
		}
	}

	protected void setDefaultState(long defaultState) {
		activeGroups.setDefaultState(defaultState);
	}

	public long getState() {
		return activeGroups.getState();
	}

	protected boolean isUnknownContentHandlerAutoOff() {
		return false;
	}

	/**
	 * Override this method if you need your own ParseAction for unknown content
	 */
	protected ParseAction createUnknownContentAction(int actionCode, boolean autoOff) {
		return new UnknownContentAction(actionCode, autoOff);
	}

	/**
	 * Returns 0 for an empty array or for one holding only negative values.
	 */
	static int maxElement(int[] arr) {
		int r = 0;
		for (int i = 0, len = arr.length; i < len; i++) {
			if (r < arr[i]) {
				r = arr[i];
			}
		}
		return r;
	}

	@Override
	public void processChar(char c) {
		processor.processChar(c);
	}

	@Override
	public void skipChar(char c) {
		// Buffers the character without matching, so it joins the next emitted text or key.
		processor.appendChar(c);
	}

	@Override
	public void prepare() {
		// Must run before processChar or skipChar, since the processor is created here, and it
		// replaces any earlier processor along with its buffered input. The lengths come out
		// ascending, which the longest-match search in CharProcessor relies on.
		ready = true;
		int c = 0;
		for (int i = 0, lcl = keyLengthCounts.length; i < lcl; i++) {
			if (keyLengthCounts[i] > 0)
				++c;
		}
		int[] keyLengths = new int[c];
		for (int i = 0, j = 0, lcl = keyLengthCounts.length; i < lcl; i++) {
			if (keyLengthCounts[i] > 0)
				keyLengths[j++] = i;
		}
		processor = createCharProcessor(keyLengths);
	}

	protected CharProcessor createCharProcessor(int[] keyLengths) {
		return new CharProcessor(this, keyLengths, table);
	}

	@Override
	public void add(String key) {
		add(key, null);
	}

	public void add(String[] keys, ParseAction action) {
		for (int i = 0; i < keys.length; i++) {
			add(keys[i], action);
		}
	}

	@Override
	public void add(String key, ParseAction action) {
		// Clears ready so that prepare rebuilds the key lengths, which must include this key's
		// length.
		ready = false;
		CharSlice slice = new CharSlice(key.toCharArray());
		NamedAction namedAction = new NamedAction(key, action);
		table.put(slice, namedAction);
		keyLengthCounts[key.length()]++;
	}

	public long getActiveGroups() {
		return activeGroups.getState();
	}

	/**
	 * value is widened to long, so a negative int also sets bits 32 to 63; activate(4) on state 1
	 * gives 5.
	 */
	public void activate(int value) {
		activeGroups.setState(activeGroups.getState() | value);
	}

	/**
	 * Replaces the current top state with the mask instead of combining it.
	 */
	public void setActive(int activeGroup) {
		activeGroups.setState(activeGroup);
	}

	/**
	 * Clears the bits of value; deactivate(4) on state 5 gives 1.
	 */
	public void deactivate(int value) {
		long state = activeGroups.getState();
		activeGroups.setState(state & (~value));
	}

	public void resetActiveGroups() {
		activeGroups.reset();
	}

	/**
	 * Nests a state that popActiveGroups undoes; popping an empty stack leaves the default as the
	 * only entry.
	 */
	public void pushActiveGroups(long state) {
		activeGroups.push(state);
	}

	public void popActiveGroups() {
		activeGroups.pop();
	}
}
