package com.cytania.reader.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytania.reader.chars.SimpleCharSequence;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

public class StreamParserTest {

	/**
	 * Keys as TIFF's XML reload registers them: one with parameters, one without.
	 */
	@Test
	public void tokenizeWithKeyTree() throws Exception {
		StreamParser parser = newParser();
		VKey open = new VKeyImpl("<a>", VKey.KEY_TYPE_COMMENT);
		VKey close = new VKeyImpl("</a>", VKey.KEY_TYPE_NO_ARGS);
		parser.register(open);
		parser.register(close);
		ArrayList<Entry> events = parse(parser, "<a>hello world</a>\n");

		assertEquals(2, events.size());
		Arguments args = events.get(0).getArguments(0);
		assertEquals("<a> hello world", events.get(0).toString());
		assertEquals(2, args.getArgumentCount());
		assertEquals("world", args.getArgument(1));
		assertEquals(close, events.get(1).getValue());
		assertEquals(14, parser.get(close).getOffset());
	}

	private static StreamParser newParser() {
		return new StreamParser() {
			@Override
			protected CharHandler createParameterHandler() {
				return new ParameterHandler(this, new char[] { '\n' }, new char[] { ' ' }, new char[] { '<' });
			}
		};
	}

	private static ArrayList<Entry> parse(StreamParser parser, String text) throws Exception {
		final ArrayList<Entry> events = new ArrayList<Entry>();
		parser.addEventListener(new ParserListener() {
			public boolean gotToken(ParserEvent evt) {
				events.add(evt.getEntry());
				return true;
			}
		});
		ByteArrayRandomAccessIO in = new ByteArrayRandomAccessIO(32);
		in.write(text.getBytes(StandardCharsets.ISO_8859_1));
		in.seek(0);
		parser.parse(in);
		return events;
	}

	/**
	 * A char that breaks a partial match but starts a token begins that token.
	 */
	@Test
	public void tokenAfterBrokenPrefix() throws Exception {
		StreamParser parser = newParser();
		VKey close = new VKeyImpl("</a>", VKey.KEY_TYPE_NO_ARGS);
		parser.register(close);
		ArrayList<Entry> events = parse(parser, "<</a>\n");
		assertEquals(1, events.size());
		assertEquals(close, events.get(0).getValue());
	}

	/**
	 * A grandchild key is registered in its parent's subtree, and reading its parents enters it.
	 */
	@Test
	public void nestedKeys() throws Exception {
		VKey g = new VKeyImpl("g", VKey.KEY_TYPE_NO_ARGS);
		VKey c = new VKeyImpl("c", VKey.KEY_TYPE_NO_ARGS, new VKey[] { g }, -1);
		VKey k = new VKeyImpl("k", VKey.KEY_TYPE_NO_ARGS, new VKey[] { c }, -1);
		StreamParser parser = newParser();
		parser.register(k);
		ArrayList<Entry> events = parse(parser, "kcg\n");
		assertEquals(3, events.size());
		assertEquals(g, events.get(2).getValue());
		// a child key registered on its own keeps its subtree
		parser = newParser();
		parser.register(c);
		assertEquals(2, parse(parser, "cg\n").size());
	}

	/**
	 * A token with a character above 256 is added to and removed from the tree.
	 */
	@Test
	public void tokenWithWideCharacter() {
		CharTree tree = new CharTree();
		SimpleCharSequence token = new SimpleCharSequence("a\u20ac".toCharArray());
		assertEquals('\u20ac', tree.addToken(token).getCharacter());
		tree.remove(token);
		assertNull(tree.getNode(token));
	}

	/**
	 * Removing a token drops its bare prefix nodes and keeps the longer tokens it prefixes.
	 */
	@Test
	public void removeTokenKeepsOthers() {
		CharTree tree = new CharTree();
		tree.addToken(new SimpleCharSequence("ab".toCharArray()));
		tree.addToken(new SimpleCharSequence("abc".toCharArray()));
		tree.addToken(new SimpleCharSequence("xy".toCharArray()));
		tree.remove(new SimpleCharSequence("ab".toCharArray()));
		tree.remove(new SimpleCharSequence("xy".toCharArray()));
		assertArrayEquals(new String[] { "abc" }, tree.getTokens());
	}

	/**
	 * A token added as a String stays a token when a longer one is added after it.
	 */
	@Test
	public void stringTokenPrefixingAnother() {
		CharTree tree = new CharTree();
		tree.addToken("ab");
		tree.addToken("abc");
		assertArrayEquals(new String[] { "ab", "abc" }, tree.getTokens());
	}
}
