package com.cytania.reader.ps6;

import com.cytania.reader.iptc.IPTCEntryCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Creates image resource blocks.
 */
public class IRBFactory {

	/**
	 * @return an IPTC-NAA resource block (1028) holding the entries of iptc
	 */
	public static ImageResourceBlock createIRB(IPTCEntryCollection iptc) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		iptc.writeFields(out);
		return new PsdResourceBlock(1028, out.toByteArray(), null);
	}
}
