/*
 * Builds a JPEG marker stream from marker objects, reads it back with JpegMetadataReader, and
 * checks the parsed markers. They must hold the same tables, resources and ICC profile, and must
 * write out to the same bytes. write serialises the markers one after another into one byte array.
 * The second test checks that MarkerFactory refuses a segment that does not start with FF.
 */
package com.cytania.reader.marker;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.iptc.IPTCParser;
import com.cytania.reader.iptc.IPTC_Record;
import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.reader.ps6.ImageResourceBlock;
import org.junit.Test;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MarkerWriteTest {

	static byte[] write(Marker... markers) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Marker m : markers) {
			m.writeMarker(new DataOutputStream(out));
		}
		return out.toByteArray();
	}

	/**
	 * Job 6: SOI, DQT (8-bit values above 127), APP13 with IPTC set beside another resource, a
	 * large ICC profile over APP2 segments and EOI are built, read again and re-saved unchanged.
	 */
	@Test
	public void buildsSegments() throws IOException {
		int[] values = new int[64];
		// 200 does not fit a signed byte, so this checks that 8-bit table values are written and
		// read back unsigned.
		Arrays.fill(values, 200);
		IPTCEntryCollection iptc = new IPTCEntryCollection();
		iptc.addEntry(new IPTCEntry(IPTC_Record.getRecord(2), 5, "Hello".getBytes(), 0));
		byte[] other = JpegMetadataReaderTest.app13(1036, new byte[] {1, 2});
		// Drops the first 14 bytes of the APP13 data built by app13 and parses the
		// ImageResourceBlock from the rest.
		JFIFApp13 app13 = new JFIFApp13(new ImageResourceBlock[] {new ImageResourceBlock(new IOParameterBlock(Arrays.copyOfRange(other, 14, other.length)))});
		// The IPTC data is set beside the existing resource, so two IRBs are expected on reading.
		app13.setIptc(iptc);
		ICC_Profile pycc = ICC_Profile.getInstance(ColorSpace.CS_PYCC);
		List<Marker> built = new ArrayList<Marker>(Arrays.asList(new SOIMarker(), new DQTMarker(new QuantizationTable[] {new QuantizationTable(0, 1, values)}), app13));
		// The PYCC profile is split over several APP2 markers, all added in order.
		built.addAll(Arrays.asList(ICCApp2.create(pycc)));
		built.add(new EOIMarker());
		byte[] jpeg = write(built.toArray(new Marker[0]));

		JpegMetadataReader jmr = JpegMetadataReaderTest.read(jpeg);
		Marker[] markers = jmr.getMarkers();
		// Every marker written, including each ICC segment, comes back as its own marker.
		assertEquals(built.size(), markers.length);
		assertArrayEquals(values, ((DQTMarker) markers[1]).getTable(0).getQnt());
		assertEquals(1, ((DQTMarker) markers[1]).getTable(0).getTq());
		assertEquals(2, jmr.imageResources.getIRBCount());
		IPTCEntry title = IPTCParser.readIPTC(jmr.imageResources.getIRBs(1028)).getEntries("25")[0];
		assertArrayEquals("Hello".getBytes(), title.getData());
		ByteArrayOutputStream icc = new ByteArrayOutputStream();
		// Markers 0 to 2 are SOI, DQT and APP13, and the last is EOI, so the ones between are the
		// ICC segments, numbered from 1.
		for (int i = 3; i < markers.length - 1; i++) {
			assertEquals(i - 2, ((ICCApp2) markers[i]).getMarkerSequenceNumber());
			icc.write(((ICCApp2) markers[i]).getData());
		}
		assertArrayEquals(pycc.getData(), icc.toByteArray());
		// Writing the parsed markers must give exactly the same bytes.
		assertArrayEquals(jpeg, write(markers));
	}

	/** A segment must start with FF. */
	@Test(expected = IOException.class)
	public void noMarkerPrefix() throws IOException {
		// The first byte, 0x12, is not the FF prefix, so createMarker throws.
		new MarkerFactory().createMarker(new ByteArrayInputStream(new byte[] {0x12, 0x34}));
	}
}
