package com.cytania.reader.parser;

import com.cytania.reader.chars.ICharSequence;

/**
 * A key of the parser tree: its chars are the token, its children form the subtree entered after it.
 */
public interface VKey extends ICharSequence {

	/**
	 * Key followed by parameters.
	 */
	KeyType KEY_TYPE_COMMENT = new KeyType("comment", false, true);

	/**
	 * Key without parameters.
	 */
	KeyType KEY_TYPE_NO_ARGS = new KeyType("noArgs", false, false);

	KeyType getType();

	VKey[] getChildren();

	VKey getParent();

	void setParent(VKey parent);

	/**
	 * Subtree of the children, or null if the key has none.
	 */
	ParserTree createParserTree();
}
