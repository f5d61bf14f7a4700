/*
 * Checks that JpegWriter writes JPEG data that ImageIO accepts. A DCTImage from DCT_Utils is saved
 * with an SOI, an ICC APP2 and a DQT marker. The result is then decoded by ImageIO and compared
 * sample by sample with the source image. The ICC and DQT markers are also read back with
 * JpegMetadataReader. A tables-only stream is parsed through ImageIO's stream metadata, and
 * createSOS is expected to throw for two components.
 */
package com.cytania.reader.jpeg;

import static com.cytania.reader.jpeg.JpegSamples.H;
import static com.cytania.reader.jpeg.JpegSamples.W;
import static com.cytania.reader.jpeg.JpegSamples.image;
import static com.cytania.reader.jpeg.JpegSamples.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.ICCApp2;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOIMarker;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGQTable;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Job 5: writing a JPEG and a tables-only stream with JpegWriter. (Re-saving with JpegWriter2
 * has no start behind the licence check: it takes only a JpegFile.)
 */
public class JpegWriterTest {

	@Test
	public void writesJpegReadableByImageIO() throws IOException {
		for (boolean grey : new boolean[] { true, false }) {
			BufferedImage img = image(grey);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DCTImage dct = DCT_Utils.createImage(img, 90);
			ICC_Profile icc = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
			// the markers handed in are told apart by marker class: none is written twice
			Marker[] markers = { new SOIMarker(), ICCApp2.create(icc)[0], new DQTMarker(dct.getQuantizationTables()) };
			// W and H are passed as the image size to write.
			JpegWriter.saveImage(new IOParameterBlock().setDestination(out), markers, dct, W, H);
			assertSimilar(img, read(out.toByteArray()), grey ? 3 : 8);
			JpegMetadataReader jmr = new JpegMetadataReader(new IOParameterBlock(out.toByteArray()).getSourceStream());
			// 0xE2 is the APP2 marker; the first one must give back the bytes of the profile
			// handed in.
			assertArrayEquals(icc.getData(), ((ICCApp2) jmr.getMarker(0xE2, 0)).getData());
			// 0xDB is the DQT marker; no second DQT means the one given was not written again
			// beside the writer's own tables.
			assertNull(jmr.getMarker(0xDB, 1));
		}
	}

	@Test
	public void writesTablesOnlyStream() throws IOException {
		DCTImage dct = DCT_Utils.createImage(image(false), 30);
		ByteArrayOutputStream tables = new ByteArrayOutputStream();
		JpegWriter.saveTables(tables, dct);
		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(tables.toByteArray())));
		Element tree = (Element) reader.getStreamMetadata().getAsTree("javax_imageio_jpeg_stream_1.0");
		// A colour DCTImage yields two quantization tables, luma and chroma, and four Huffman
		// tables, DC and AC for each.
		assertEquals(2, tree.getElementsByTagName("dqtable").getLength());
		assertEquals(4, tree.getElementsByTagName("dhtable").getLength());
		JPEGQTable chroma = (JPEGQTable) ((IIOMetadataNode) tree.getElementsByTagName("dqtable").item(1)).getUserObject();
		// The first chroma entry ImageIO reads must equal the first entry of table 1 of the
		// DCTImage.
		assertEquals(dct.getQuantizationTables()[1].getQnt()[0], chroma.getTable()[0]);
	}

	@Test(expected = RuntimeException.class)
	public void noScanForTwoComponents() {
		// A scan header for two components is not supported, so this call throws.
		JpegWriter.createSOS(2);
	}

	/**
	 * Compares every sample of the two images; getPixels flattens the channel values of all pixels
	 * in row order.
	 */
	private static void assertSimilar(BufferedImage expected, BufferedImage actual, int tolerance) {
		int[] e = expected.getRaster().getPixels(0, 0, W, H, (int[]) null);
		int[] a = actual.getRaster().getPixels(0, 0, W, H, (int[]) null);
		for (int i = 0; i < e.length; i++) {
			assertTrue(i + ": " + a[i] + " vs " + e[i], Math.abs(a[i] - e[i]) <= tolerance);
		}
	}
}
