/*
 * Converts IPTC-IIM application-record datasets to XMP properties through a fixed table and
 * serialises XMPMeta with the Adobe XMP library. It also extracts the XMP packet stored in a TIFF
 * directory's tag 700 as UTF-8 text.
 */
package com.cytania.reader.xmp;

import com.adobe.xmp.XMPConst;
import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.PropertyOptions;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.tiff.IFDEntryTagNumbers;
import com.cytania.reader.tiff.IFD_Entry;
import com.cytania.reader.tiff.ImageFileDirectory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * XMP utilities: IPTC-IIM to XMP (IPTC Core mapping), serialisation, XMP of a TIFF directory.
 */
public class XMP {

	/**
	 * Forms of the target property: SIMPLE sets a plain value, ALT a default-language text, and
	 * BAG and SEQ append to an unordered or ordered array.
	 */
	private static final int SIMPLE = 0, BAG = 1, SEQ = 2, ALT = 3;

	/** dataset of the application record, schema, property, form */
	private static final Object[][] IPTC_TO_XMP = {
			{5, XMPConst.NS_DC, "title", ALT}, {25, XMPConst.NS_DC, "subject", BAG},
			{80, XMPConst.NS_DC, "creator", SEQ}, {116, XMPConst.NS_DC, "rights", ALT},
			{120, XMPConst.NS_DC, "description", ALT}, {10, XMPConst.NS_PHOTOSHOP, "Urgency", SIMPLE},
			{15, XMPConst.NS_PHOTOSHOP, "Category", SIMPLE}, {20, XMPConst.NS_PHOTOSHOP, "SupplementalCategories", BAG},
			{40, XMPConst.NS_PHOTOSHOP, "Instructions", SIMPLE}, {85, XMPConst.NS_PHOTOSHOP, "AuthorsPosition", SIMPLE},
			{90, XMPConst.NS_PHOTOSHOP, "City", SIMPLE}, {95, XMPConst.NS_PHOTOSHOP, "State", SIMPLE},
			{101, XMPConst.NS_PHOTOSHOP, "Country", SIMPLE}, {103, XMPConst.NS_PHOTOSHOP, "TransmissionReference", SIMPLE},
			{105, XMPConst.NS_PHOTOSHOP, "Headline", SIMPLE}, {110, XMPConst.NS_PHOTOSHOP, "Credit", SIMPLE},
			{115, XMPConst.NS_PHOTOSHOP, "Source", SIMPLE}, {122, XMPConst.NS_PHOTOSHOP, "CaptionWriter", SIMPLE},
			{92, XMPConst.NS_IPTCCORE, "Location", SIMPLE}, {100, XMPConst.NS_IPTCCORE, "CountryCode", SIMPLE}};

	/**
	 * @param encoding charset of the IPTC text, null for the platform default
	 */
	public static XMPMeta toXMP(IPTCEntryCollection iptc, String encoding) throws XMPException {
		XMPMeta meta = XMPMetaFactory.create();
		Charset charset = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
		for (Object[] m : IPTC_TO_XMP) {
			String ns = (String) m[1];
			String name = (String) m[2];
			int form = (Integer) m[3];
			// Datasets are looked up by "2" plus the dataset number; for example, 80 gives "280"
			// for dc:creator, and every repeat of that dataset is handled in turn.
			for (IPTCEntry e : iptc.getEntries("2" + m[0])) {
				// The bytes are decoded with the chosen charset and trimmed of leading and
				// trailing whitespace.
				String value = new String(e.getData(), charset).trim();
				if (form == SIMPLE) {
					// For SIMPLE and ALT forms a repeated dataset overwrites the earlier value, so
					// the last one wins.
					meta.setProperty(ns, name, value);
				} else if (form == ALT) {
					meta.setLocalizedText(ns, name, null, XMPConst.X_DEFAULT, value);
				} else {
					// setArrayOrdered(form == SEQ) makes SEQ an ordered array and BAG an unordered
					// one.
					meta.appendArrayItem(ns, name, new PropertyOptions().setArray(true).setArrayOrdered(form == SEQ), value, null);
				}
			}
		}
		return meta;
	}

	public static String toString(XMPMeta meta) throws XMPException {
		// Null options select the library's default serialisation.
		return XMPMetaFactory.serializeToString(meta, null);
	}

	/**
	 * @return the XMP packet of tag 700, or null
	 */
	public static String getXMP(ImageFileDirectory ifd) throws IOException {
		IFD_Entry entry = ifd.get.entryByTag(IFDEntryTagNumbers.Xmp);
		// Null when the directory has no tag 700; otherwise the raw bytes are decoded as UTF-8.
		return entry == null ? null : new String(entry.get.rawValue(), StandardCharsets.UTF_8);
	}
}
