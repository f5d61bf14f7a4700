/*
 * Builds PDF objects directly in code and checks what reads back out of them: dictionary lookups
 * by String or by NameObject, array conversions through PdfArrayUtils, raw stream bytes,
 * PNG-predictor decoding of deflated rows, and section and entry bookkeeping in XrefTable. No
 * parser is involved, so each case pins down the object model on its own. The two static helpers
 * shorten the construction of dictionary entries and integer objects.
 */
package com.cytania.reader.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cytania.java.geom.FRectangle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

public class PdfObjectTest {

	/**
	 * Pairs a name with a value as one dictionary entry, the element type DictionaryObject and
	 * StreamObject take in their constructor arrays.
	 */
	static PdfObject.NamedObject entry(String name, PdfObject value) {
		return new PdfObject.NamedObject(new PdfObject.NameObject(name), value);
	}

	static PdfObject.IntegerObject integer(long v) {
		return new PdfObject.IntegerObject(v);
	}

	/**
	 * Dictionaries, arrays, names, numbers, strings, references and streams built in code and
	 * read back, also through PdfArrayUtils.
	 */
	@Test
	public void buildAndReadBack() throws Exception {
		// Object 12, generation 0; its toString is expected to be the two numbers separated by a
		// space, "12 0".
		PdfObject.ObjectReference ref = new PdfObject.ObjectReference(integer(12), integer(0));
		PdfObject.ArrayObject box = new PdfObject.ArrayObject(new PdfObject[] { integer(0), integer(0),
				new PdfObject.RealObject(595.28), new PdfObject.RealObject(841.89) });
		PdfObject.StreamObject stream = new PdfObject.StreamObject(new PdfObject.NamedObject[] {
				entry("Length", integer(3)) }, new byte[] { 1, 2, 3 });
		PdfObject.DictionaryObject dict = new PdfObject.DictionaryObject(new PdfObject.NamedObject[] {
				entry("Type", new PdfObject.NameObject("Page")), entry("Box", box), entry("Parent", ref),
				entry("Title", new PdfObject.StringObject("a title")), entry("Data", stream),
				entry("Flags", new PdfObject.ArrayObject(new PdfObject[] { new PdfObject.BooleanObject(true) })) });

		assertEquals(new PdfObject.NameObject("Page"), dict.get("Type"));
		assertEquals("Page", String.valueOf(dict.get(new PdfObject.NameObject("Type"))));
		assertEquals("12 0", dict.get("Parent").toString());
		assertEquals(12, ((PdfObject.ObjectReference) dict.get("Parent")).objectNumber.intValue());
		assertEquals("a title", dict.get("Title").toString());
		assertEquals("0 0 595.28 841.89", box.toString());
		assertEquals(841.89f, box.getFloat(3), 0f);
		assertEquals(595, box.getInteger(2));
		assertNull(dict.get("Missing"));

		// Each PdfArrayUtils call passes null as its first argument and looks the key up in the
		// dictionary itself.
		assertArrayEquals(new float[] { 0, 0, 595.28f, 841.89f }, PdfArrayUtils.getFloatArray(null, dict, "Box"), 0f);
		assertTrue(PdfArrayUtils.getBooleanArray(null, dict, "Flags")[0]);
		// A key that is absent yields an empty array rather than null, so the result can be looped
		// over without a check.
		assertEquals(0, PdfArrayUtils.getIntArray(null, dict, "Missing").length);
		FRectangle r = PdfArrayUtils.toRectangle(box);
		assertEquals(595.28f, r.width, 1e-4f);

		PdfObject.StreamObject s = (PdfObject.StreamObject) dict.get("Data");
		assertEquals(3, ((PdfObject.NumericObject) s.get("Length")).intValue());
		// The dictionary has no Filter entry, so the stream's bytes are expected back exactly as
		// they were given.
		assertArrayEquals(new byte[] { 1, 2, 3 }, s.getInputStream(null).readAllBytes());
		assertFalse(s.isObjectStream());

		PdfObject.IndirectObject io = new PdfObject.IndirectObject(ref, dict);
		assertEquals(dict, io.object);
	}

	/**
	 * Flate data with a PNG predictor: rows of Columns x Colors x BitsPerComponent, each with its
	 * own filter tag.
	 */
	@Test
	public void predictorRows() throws Exception {
		// 2 columns of RGB: row 0 "Sub", row 1 "Up"
		byte[] rows = { 1, 10, 20, 30, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(out);
		z.write(rows);
		z.close();
		// The trailing 2, 3 and 8 are the columns, colours and bits per component, so each row is
		// 1 tag byte plus 2 x 3 sample bytes, 7 bytes in all, and the 14 bytes hold two rows.
		PredictorFilterInputStream in = new PredictorFilterInputStream(new InflaterInputStream(
				new ByteArrayInputStream(out.toByteArray())), 12, 2, 3, 8);
		byte[] decoded = new byte[12];
		new DataInputStream(in).readFully(decoded);
		// Row 0 (tag 1, Sub): the first pixel stays 10, 20, 30 and the second adds 1, 1, 2 to it,
		// giving 11, 21, 32. Row 1 (tag 2, Up) adds 1 to each byte above, giving 11, 21, 31 and
		// 12, 22, 33.
		assertArrayEquals(new byte[] { 10, 20, 30, 11, 21, 32, 11, 21, 31, 12, 22, 33 }, decoded);
		// After the two decoded rows, the stream must report end of data instead of producing
		// more.
		assertEquals(-1, in.read());
	}

	/**
	 * A /Prev that leads back to the last section read is refused, so reading stops; object 102 is
	 * kept.
	 */
	@Test
	public void xrefSections() {
		XrefTable table = new XrefTable(null);
		// A section at an offset already added is refused with false, which is how a /Prev chain
		// that loops back is stopped.
		assertTrue(table.addSection(new ObjectNode(500)));
		assertFalse(table.addSection(new ObjectNode(500)));
		assertTrue(table.addSection(new ObjectNode(100)));
		assertFalse(table.addSection(new ObjectNode(100)));
		OffsetReference e = new OffsetReference(null, 102, 0, 17);
		table.addEntry(102, 0, e);
		table.addEntry(1, 10, new OffsetReference(null, 1, 10, 30));
		assertEquals(e, table.lookup(102, 0));
		// Only objects 102 and 1 have entries, so a lookup of 11 must find nothing.
		assertNull(table.lookup(11, 0));
	}
}
