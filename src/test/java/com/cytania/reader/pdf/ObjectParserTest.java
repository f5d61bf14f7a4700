package com.cytania.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

import org.junit.Test;

public class ObjectParserTest {

	/**
	 * The object parser's actions build an indirect object from the text between keywords. The
	 * keywords themselves are hidden (and DigestHasher cannot look keys up), so the test feeds the
	 * stack what the parser's key matches would: the text, then each keyword's action.
	 */
	@Test
	public void buildIndirectObject() {
		QuickParser p = new QuickParser() {
			protected ObjectStack createObjectStack() {
				return new ObjectStack2(this);
			}
		};
		ObjectStack s = p.objStack;
		s.push("1 0 ");
		new ReferenceParseAction().action(new IActionEvent(p, "obj"), p);
		new ObjectParser.OpenAction(ObjectStartMarker.PDF_OPEN_DICTIONARY).action(null, p);
		s.push(" Type Page Kids ");
		new ObjectParser.OpenAction(ObjectStartMarker.PDF_OPEN_ARRAY).action(null, p);
		s.push(" 4 0 ");
		new ObjectParser.CloseAction(ObjectEndMarker.PDF_CLOSE_REFERENCE, true).action(new IActionEvent(p, "R"), p);
		new CloseArrayAction().action(null, p);
		s.push(" Count 3 ");
		new ObjectParser.CloseAction(ObjectEndMarker.PDF_CLOSE_DICTIONARY, false).action(null, p);
		new ObjectParser.CloseAction(ObjectEndMarker.PDF_CLOSE_IOBJECT, false).action(null, p);

		assertTrue(p.isFinished());
		assertEquals(1, s.getCount());
		PdfObject.IndirectObject io = (PdfObject.IndirectObject) s.pop();
		assertEquals("1 0", io.reference.toString());
		PdfObject.DictionaryObject dict = (PdfObject.DictionaryObject) io.object;
		assertEquals(new PdfObject.NameObject("Page"), dict.get("Type"));
		assertEquals(3, ((PdfObject.NumericObject) dict.get("Count")).intValue());
		PdfObject.ArrayObject kids = (PdfObject.ArrayObject) dict.get("Kids");
		assertEquals(1, kids.length);
		assertEquals(4, ((PdfObject.ObjectReference) kids.get(0)).objectNumber.intValue());
	}
}
