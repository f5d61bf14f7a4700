/*
 * Wraps IIM datasets in an image resource block, parses them with IPTCParser, edits the
 * collection, writes it and parses the result again to check that single values are replaced,
 * repeatable ones appended and long ones kept. Lookup keys are the record number followed by the
 * dataset number: "25" is 2:5 and "2120" is 2:120.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.ImageResourceBlock;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class IPTCEntryCollectionTest {

	/** Image resource block 1028 around IIM data */
	static ImageResourceBlock irb(byte[] iim) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Four signature bytes, resource id 0x0404 (1028), an empty name padded to two bytes, then
		// a big-endian length whose top byte is zero.
		out.write(new byte[] {0x38, 0x42, 0x49, 0x4D, 4, 4, 0, 0, 0, (byte) (iim.length >> 16), (byte) (iim.length >> 8), (byte) iim.length});
		out.write(iim);
		return new ImageResourceBlock(new IOParameterBlock(out.toByteArray()));
	}

	/**
	 * Each dataset is 0x1C, the record, the dataset, a two-byte big-endian length and the data:
	 * 2:5 holds Hello, 2:25 holds one and two.
	 */
	static final byte[] IIM = {0x1C, 2, 5, 0, 5, 'H', 'e', 'l', 'l', 'o', 0x1C, 2, 25, 0, 3, 'o', 'n', 'e', 0x1C, 2, 25, 0, 3, 't', 'w', 'o'};

	static String text(IPTCEntry e) {
		return new String(e.getData());
	}

	/** Job 7: read IIM, replace a single value, add a repeated one and a 40000-byte one, write and read again. */
	@Test
	public void readEditWrite() throws IOException {
		IPTCEntryCollection iptc = IPTCParser.readIPTC(irb(IIM));
		assertEquals("Hello", text(iptc.getEntries("25")[0]));
		assertEquals(2, iptc.getEntries("225").length);

		IPTC_Record application = IPTC_Record.getRecord(2);
		iptc.addEntry(IPTC.getEntryMeta(application, 5), "World");
		byte[] caption = new byte[40000];
		// Every byte equals the dataset marker and 40000 exceeds 32767, so the value must come
		// back by its length alone.
		Arrays.fill(caption, (byte) 0x1C);
		iptc.addEntry(IPTC.getEntryMeta(application, 120), caption);
		iptc.addEntry(IPTC.getEntryMeta(application, 25), "three");
		// 2:5 still counts one: World replaced Hello.
		assertEquals(1, iptc.getCount("25"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // a byte to skip before the first dataset
		iptc.writeFields(out);
		IPTCEntryCollection again = IPTCParser.readIPTC(irb(out.toByteArray()));
		assertEquals("World", text(again.getEntries("25")[0]));
		assertArrayEquals(caption, again.getEntries("2120")[0].getData());
		IPTCEntry[] keywords = again.getEntries(IPTC.getEntryMeta(application, 25));
		assertEquals("one two three", text(keywords[0]) + " " + text(keywords[1]) + " " + text(keywords[2]));
		assertArrayEquals(new IPTC_Record[] {application}, again.getRecords());
	}

	/** A custom dataset declared with a repeat count above one keeps every value added. */
	@Test
	public void keepsValuesOfRepeatableCustomDataset() throws IOException {
		IPTC_Record application = IPTC_Record.getRecord(2);
		CustomMetaEntry meta = new CustomMetaEntry(IPTC.custom, application, 241, "custom-repeated", 32, 3);
		IPTCEntryCollection iptc = new IPTCEntryCollection();
		iptc.addEntry(meta, "one");
		iptc.addEntry(meta, "two");
		assertEquals(2, iptc.getCount(meta));
	}
}
