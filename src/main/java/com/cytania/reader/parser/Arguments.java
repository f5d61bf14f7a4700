package com.cytania.reader.parser;

import com.cytania.reader.chars.ICharSequence;

/**
 * The parameter words read after one key.
 */
public class Arguments {

	/**
	 * Tree used by dictionaries made without one.
	 */
	public static CharTree defaultTree = new CharTree();

	ICharSequence key;
	CharTree tree;
	String[] arguments = new String[0];

	Arguments(ICharSequence key, CharTree tree) {
		this.key = key;
		this.tree = tree;
	}

	public static Arguments create(ICharSequence key, CharTree tree) {
		return new Arguments(key, tree);
	}

	public void setArguments(ICharSequence[] args) {
		arguments = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			arguments[i] = args[i].toString();
		}
	}

	public int getArgumentCount() {
		return arguments.length;
	}

	public String getArgument(int index) {
		return arguments[index];
	}

	/**
	 * The arguments separated by spaces.
	 */
	public String toString() {
		return String.join(" ", arguments);
	}
}
