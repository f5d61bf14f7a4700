package com.cytania.reader.parser;

import static org.junit.Assert.assertEquals;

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
		StreamParser parser = new StreamParser() {
			@Override
			protected CharHandler createParameterHandler() {
				return new ParameterHandler(this, new char[] { '\n' }, new char[] { ' ' }, new char[] { '<' });
			}
		};
		VKey open = new VKeyImpl("<a>", VKey.KEY_TYPE_COMMENT);
		VKey close = new VKeyImpl("</a>", VKey.KEY_TYPE_NO_ARGS);
		parser.register(open);
		parser.register(close);
		final ArrayList<Entry> events = new ArrayList<Entry>();
		parser.addEventListener(new ParserListener() {
			public boolean gotToken(ParserEvent evt) {
				events.add(evt.getEntry());
				return true;
			}
		});
		ByteArrayRandomAccessIO in = new ByteArrayRandomAccessIO(32);
		in.write("<a>hello world</a>\n".getBytes(StandardCharsets.ISO_8859_1));
		in.seek(0);
		parser.parse(in);

		assertEquals(2, events.size());
		Arguments args = events.get(0).getArguments(0);
		assertEquals("<a> hello world", events.get(0).toString());
		assertEquals(2, args.getArgumentCount());
		assertEquals("world", args.getArgument(1));
		assertEquals(close, events.get(1).getValue());
		assertEquals(14, parser.get(close).getOffset());
	}
}
