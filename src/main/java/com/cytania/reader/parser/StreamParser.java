/*
 * Drives token recognition over a byte stream: parse feeds each byte as a char to the active
 * CharHandler, which walks the CharTree, records entries in the EntryDictionary and posts
 * ParserEvents. Keys are registered into a ParserTree, and the built-in ParserTreeHandler swaps
 * the active CharTree as keys open and close subtrees. keyByToken maps matched sequences back to
 * keys. Subclasses supply the parameter handler.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Stack;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.chars.ICharSequence;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.util.HashMap;

public abstract class StreamParser extends EventSource {

	/**
	 * The CharTree of the current ParserTree level; replaced by ParserTreeHandler.
	 */
	protected CharTree tree;
	/**
	 * Node reached by the chars matched so far; handlers reset it to the root after a token or
	 * mismatch.
	 */
	protected CharNode current;
	protected VKey lastToken;
	protected long offset;
	protected EntryDictionary dictionary;
	Stack<EntryDictionary> dictionaryStack = new Stack<EntryDictionary>();
	protected ParserTree parserTree;
	CharHandler defaultHandler;
	CharHandler parameterHandler;
	public CharHandler unknownCharHandler;
	/**
	 * Receives every char; switches between defaultHandler and parameterHandler.
	 */
	protected CharHandler handler;
	ParserTreeHandler parserTreeHandler;
	/**
	 * Filled by register so a leaf's token sequence can be turned back into its VKey.
	 */
	HashMap<ICharSequence, VKey> keyByToken = new HashMap<ICharSequence, VKey>();
	public static final int UNKNOWN = 0;
	public static final int KNOWN = 1;
	public static final int LEAF = 2;

	public StreamParser() {
		this(new ParserTree());
	}

	public StreamParser(KeyNode node) {
		this(new ParserTree());
		append(node);
	}

	protected void append(KeyNode node) {
		VKey[] keys = node.getChildren();
		if (ParserListener.flag == 0) {
			for (int i = 0; i < keys.length; i++) {
				VKey key = keys[i];
				register(key);
			}
		}
	}

	protected void append(VKey[] keys) {
		if (ParserListener.flag == 0) {
			for (int i = 0; i < keys.length; i++) {
				VKey key = keys[i];
				if (key.getParent() == null) {
					register(key);
				}
			}
		}
	}

	public VKey getKey(ICharSequence seq) {
		return keyByToken.get(seq);
	}

	/**
	 * createParameterHandler is called from this constructor, so it runs before any subclass field
	 * initializers.
	 */
	StreamParser(ParserTree parserTree) {
		super();
		tree = parserTree.charTree;
		this.parserTree = parserTree;

		dictionary = new EntryDictionary();
		dictionaryStack.push(dictionary);

		defaultHandler = createDefaultHandler();
		handler = defaultHandler;
		parameterHandler = createParameterHandler();

		parserTreeHandler = new ParserTreeHandler(this);
		// Registered before any parsing, so subtree switching reacts to the first token.
		addEventListener(parserTreeHandler);

		current = tree.getRootNode();
		if (ParserListener.flag != 0) ObjectStack.SObject.enabled++;
	}

	public void register(VKey key) {
		register(key, null);
	}

	public CharHandler getDefaultCharHandler() {
		return defaultHandler;
	}

	public void register(VKey key, VKey parent) {
		register(key, parent, true);
	}

	/**
	 * Top-level keys go into parserTree; a key's children are registered recursively into the
	 * subtree their parent opened, found by subtreeOf. A key listed as its own child is skipped,
	 * which stops direct self-recursion.
	 */
	public void register(VKey key, VKey parent, boolean add) {
		if (ParserListener.flag == 0) {
			if (parent == null) {
				CharNode cn = parserTree.register(key);
				ICharSequence seq = cn.getToken();
				if (seq == null || key == null) {
					seq = cn.getToken(add);
				}
				keyByToken.put(seq, key);
			} else {
				CharNode cn = subtreeOf(parent).register(key);
				ICharSequence seq = cn.getToken();
				keyByToken.put(seq, key);
			}
			VKey[] children = key.getChildren();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					VKey child = children[i];
					if (child != key) {
						register(child, key);
					}
				}
			}
		}
	}

	/** The subtree made for key: at the top level where key was registered there, else below its parent's. */
	private ParserTree subtreeOf(VKey key) {
		ParserTree t = parserTree.getChild(key);
		return t != null ? t : subtreeOf(key.getParent()).getChild(key);
	}

	public CharTree getTree() {
		return tree;
	}

	protected CharHandler createDefaultHandler() {
		return new DefaultCharHandler(this);
	}

	protected abstract CharHandler createParameterHandler();

	public Entry get(Object token) {
		return get(token, 0);
	}

	public Entry get(Object token, int idx) {
		return dictionary.bag.get(token, idx);
	}

	public int getCount(Object token) {
		return dictionary.bag.getCount(token);
	}

	public boolean nextChar(char c, long offset) {
		return handler.nextChar(c, offset);
	}

	public Entry putToken(Object token, long offset) {
		return dictionary.addEntry(token, offset);
	}

	public Entry putParam(ICharSequence[] counts, long offset) {
		return dictionary.attachArguments(counts, offset);
	}

	/**
	 * Reads line by line into a 255-byte buffer and passes each byte with fp + i, its position in
	 * the input, so entry offsets are input positions.
	 */
	public void parse(RandomAccessInput in) throws IOException {
		byte[] buf = new byte[255];
		if (ParserListener.flag == 0) {
			while (true) {
				long fp = in.getFilePointer();
				if (fp >= in.length()) {
					break;
				}
				int read = in.readByteLine(buf);
				// Stops at end of input or when no bytes are read.
				if (read <= 0) {
					break;
				}
				for (int i = 0; i < read; i++) {
					byte b = buf[i];
					// Masking keeps bytes from 0x80 upward as 128 to 255 instead of negative
					// values; byte -1 becomes 255.
					char c = (char) (b & 0xff);
					// pass each char with its position in the input
					nextChar(c, fp + i);
				}
			}
		}
	}

	/**
	 * The stream is closed even if parsing throws.
	 */
	public void parse(IOParameterBlock ioParam) throws IOException {
		RandomAccessInput in = ioParam.getSourceStream();
		try {
			parse(in);
		} finally {
			IOutils.closeStream(in);
		}
	}

}
