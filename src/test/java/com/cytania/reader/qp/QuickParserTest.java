package com.cytania.reader.qp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class QuickParserTest {

	static class KeywordParser extends QuickParser {
		KeywordParser() {
			setDefaultState(1);
		}

		@Override
		protected ObjectStack createObjectStack() {
			return new ObjectStack(this) {
				protected void finishObject(ObjectEndMarkerI o) {
				}

				protected boolean isNumeric(String s) {
					return false;
				}

				public void pushObject(Object object) {
					stack.push(object);
				}
			};
		}
	}

	/**
	 * A QuickParser subclass reads a keyword stream. Keys cannot be added or looked up while
	 * DigestHasher's algorithm name is hidden, so the test begins past the key lookup: the char
	 * processor's text events land joined on the object stack, and a matched key's action runs
	 * only in its own state group.
	 */
	@Test
	public void parseKeywordStream() {
		String text = "%!PS\n%%Title: hello\n%%EOF";
		KeywordParser p = new KeywordParser();
		p.parse(new ByteArrayInputStream(text.getBytes()), 100);
		assertNull(p.getError());
		assertEquals(100 + text.length(), p.getCount());

		CharProcessor cp = p.processor;
		cp.post(new IActionEvent(cp, "%%Title: ", 0x2C));
		cp.post(new IActionEvent(cp, "hello", 0x2C));
		assertEquals(1, p.objStack.getCount());
		assertEquals("%%Title: hello", p.objStack.peek());

		final StringBuilder fired = new StringBuilder();
		ParseAction eof = new ParseAction(-1, 2) {
			protected void action(IActionEvent event, QuickParser qp) {
				fired.append(event.actionCommand);
			}
		};
		eof.actionPerformed(new IActionEvent(cp, "%%EOF"));
		assertEquals("", fired.toString());
		p.activate(2);
		eof.actionPerformed(new IActionEvent(cp, "%%EOF"));
		assertEquals("%%EOF", fired.toString());
	}
}
