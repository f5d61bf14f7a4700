/*
 * Checks that IPTC record 2 datasets collected in an IPTCEntryCollection become an XMP packet the
 * XMP toolkit can parse. The title, both keywords and the city must land in the matching dc and
 * photoshop properties.
 */
package com.cytania.reader.xmp;

import com.adobe.xmp.XMPConst;
import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.iptc.IPTC_Record;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class XMPTest {

	static void add(IPTCEntryCollection iptc, int dataset, String value) {
		// Each value is stored as UTF-8 bytes in record 2.
		iptc.addEntry(new IPTCEntry(IPTC_Record.getRecord(2), dataset, value.getBytes(StandardCharsets.UTF_8), 0));
	}

	/** Job 7: IPTC datasets become dc and photoshop properties of an XMP packet. */
	@Test
	public void iptcToXmp() throws XMPException {
		IPTCEntryCollection iptc = new IPTCEntryCollection();
		// The non-ASCII title tests the UTF-8 encoding through to the parsed packet.
		add(iptc, 5, "Gr\u00fc\u00dfe");
		// Dataset 25 given twice becomes a two-item dc:subject array in insertion order. XMP array
		// indexes start at 1, so item 2 is "two".
		add(iptc, 25, "one");
		add(iptc, 25, "two");
		add(iptc, 90, "Basel");
		XMPMeta xmp = XMPMetaFactory.parseFromString(iptc.toXMP("UTF-8"));
		assertEquals("Gr\u00fc\u00dfe", xmp.getLocalizedText(XMPConst.NS_DC, "title", null, XMPConst.X_DEFAULT).getValue());
		assertEquals(2, xmp.countArrayItems(XMPConst.NS_DC, "subject"));
		assertEquals("two", xmp.getArrayItem(XMPConst.NS_DC, "subject", 2).getValue());
		assertEquals("Basel", xmp.getPropertyString(XMPConst.NS_PHOTOSHOP, "City"));
	}
}
