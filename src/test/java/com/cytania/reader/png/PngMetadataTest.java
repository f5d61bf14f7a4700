/*
 * Writes an 8 x 8 PNG through javax.imageio with a hand-built native metadata tree, reads it back
 * with PngTests into a ChunkContainer, and checks the parsed fields of each ancillary chunk,
 * including the XMP that PngImageReader extracts. Smaller tests build single chunks straight from
 * raw bytes: an sRGB chunk through ChunkReader, and iCCP and sPLT through their constructors. The
 * node and parent helpers build the IIOMetadataNode shapes that mergeTree expects for the
 * javax_imageio_png_1.0 format.
 */
package com.cytania.reader.png;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.png.chunks.png.cHRMchunk;
import com.cytania.reader.png.chunks.png.gAMAchunk;
import com.cytania.reader.png.chunks.png.iCCPchunk;
import com.cytania.reader.png.chunks.png.iTXtchunk;
import com.cytania.reader.png.chunks.png.pHYschunk;
import com.cytania.reader.png.chunks.png.sBITchunk;
import com.cytania.reader.png.chunks.png.sPLTchunk;
import com.cytania.reader.png.chunks.png.sRGBchunk;
import com.cytania.reader.png.chunks.png.tEXtchunk;
import com.cytania.reader.png.chunks.png.zTXtchunk;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Test;

public class PngMetadataTest {

	/**
	 * Text (tEXt, zTXt, iTXt), XMP (tXMP), ICC profile, physical size, gamma and chromaticities.
	 */
	@Test
	public void readsMetadata() throws Exception {
		// The uncompressed bytes of the platform's sRGB ICC profile; these are compared with the
		// profile stream that is read back.
		byte[] profile = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
		String xmp = "<x:xmpmeta xmlns:x='adobe:ns:meta/'/>";
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR);
		String format = "javax_imageio_png_1.0";
		IIOMetadata metadata = ImageIO.getImageWritersByFormatName("png").next()
				.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
		// The root node's name must equal the format name passed to mergeTree, or the tree is not
		// accepted.
		IIOMetadataNode root = new IIOMetadataNode(format);
		// javax.imageio writes the profile as given: compressed
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		// Closing the DeflaterOutputStream finishes the deflate stream; without the close, the
		// compressed bytes would be incomplete.
		try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
			out.write(profile);
		}
		root.appendChild(node("iCCP", compressed.toByteArray(), "profileName", "sRGB", "compressionMethod", "deflate"));
		// Both axes are given in pixels per metre, and the two values differ so that the X and Y
		// fields cannot be confused when they are read back.
		root.appendChild(node("pHYs", null, "pixelsPerUnitXAxis", "2835", "pixelsPerUnitYAxis", "3780",
				"unitSpecifier", "meter"));
		root.appendChild(node("gAMA", null, "value", "45455"));
		root.appendChild(node("cHRM", null, "whitePointX", "31270", "whitePointY", "32900", "redX", "64000", "redY",
				"33000", "greenX", "30000", "greenY", "60000", "blueX", "15000", "blueY", "6000"));
		// The sBIT_RGB child selects the three-channel form, which is read back as significant
		// bits 5, 6, 5.
		root.appendChild(parent("sBIT", node("sBIT_RGB", null, "red", "5", "green", "6", "blue", "5")));
		root.appendChild(parent("tEXt", node("tEXtEntry", null, "keyword", "Title", "value", "Grid")));
		root.appendChild(parent("zTXt", node("zTXtEntry", null, "keyword", "Comment", "compressionMethod", "deflate",
				"text", "made by a test")));
		// With compressionFlag FALSE the text is stored uncompressed, and the non-ASCII "Zoé"
		// checks that the UTF-8 text survives the round trip.
		root.appendChild(parent("iTXt", node("iTXtEntry", null, "keyword", "Author", "compressionFlag", "FALSE",
				"compressionMethod", "0", "languageTag", "fr", "translatedKeyword", "Auteur", "text", "Zoé")));
		// UnknownChunks lets javax.imageio write a chunk type it has no node for; the user object
		// supplies the chunk's bytes, here the XMP packet under type tXMP, which getXMP must later
		// return unchanged.
		root.appendChild(parent("UnknownChunks", node("UnknownChunk", xmp.getBytes(StandardCharsets.UTF_8), "type",
				"tXMP")));
		// mergeTree copies the tree into the metadata object, and write then emits the chunks
		// alongside the image.
		metadata.mergeTree(format, root);
		ChunkContainer chunks = PngTests.read(PngTests.write(image, "png", false, metadata), 8, 1).get(0);

		// The compressed profile that was written must come back from getProfileStream as the
		// original uncompressed bytes.
		assertArrayEquals(profile, chunks.getChunk(iCCPchunk.class, 0).getProfileStream().readAllBytes());
		pHYschunk phys = chunks.getChunk(pHYschunk.class, 0);
		assertEquals(3780, phys.pixelPerUnitY);
		assertEquals(2835, chunks.getImageInfo().xResolution.numerator);
		assertEquals("1", chunks.getImageInfo().resolutionUnit);
		assertEquals(45455, chunks.getChunk(gAMAchunk.class, 0).gamma);
		assertEquals(6000, chunks.getChunk(cHRMchunk.class, 0).blueY);
		assertArrayEquals(new byte[] { 5, 6, 5 }, chunks.getChunk(sBITchunk.class, 0).getSignificantBits());
		assertEquals("Grid", chunks.getChunk(tEXtchunk.class, 0).text);
		zTXtchunk ztxt = chunks.getChunk(zTXtchunk.class, 0);
		// Keyword and decompressed text are joined so that a single assertion checks both.
		assertEquals("Comment=made by a test", ztxt.keyword + "=" + ztxt.text);
		iTXtchunk itxt = chunks.getChunk(iTXtchunk.class, 0);
		assertEquals("Author fr Auteur Zoé",
				itxt.keyword + " " + itxt.languageTag + " " + itxt.translatedKeyword + " " + itxt.text);
		assertEquals(xmp, new PngImageReader(chunks).getXMP());
	}

	/**
	 * An sRGB chunk is read as one, with its rendering intent.
	 */
	@Test
	public void readsSrgbChunk() throws Exception {
		// A raw chunk with this type code and a single rendering-intent byte; ChunkReader has to
		// pick the sRGBchunk class from the type code alone.
		byte[] chunk = PngTests.chunk(0x73524742, new byte[] { sRGBchunk.SATURATION });
		PngChunk read = new ChunkReader().readChunk(new UIOStreamBuilder(chunk).create());
		assertEquals(sRGBchunk.class, read.getClass());
		assertEquals(sRGBchunk.SATURATION, ((sRGBchunk) read).renderingIntent);
	}

	/**
	 * An iCCP chunk made from its data keeps the whole profile name.
	 */
	@Test
	public void keepsIccpProfileName() {
		// The data is the name, a NUL terminator and a NUL compression-method byte with no profile
		// after them; all four characters of the name must be kept.
		assertEquals("sRGB", new iCCPchunk("sRGB\0\0".getBytes(StandardCharsets.ISO_8859_1)).getProfileName());
	}

	/**
	 * An 8-bit sPLT entry is read from the byte after the sample depth.
	 */
	@Test
	public void readsSpltEntry() {
		// The name "pl", a NUL, sample depth 8, then one entry: R, G, B, A one byte each and a
		// two-byte big-endian frequency, 1 * 256 + 5 = 261.
		sPLTchunk splt = new sPLTchunk(new byte[] { 'p', 'l', 0, 8, 10, 20, (byte) 200, 40, 1, 5 });
		assertEquals("pl", splt.paletteName);
		assertArrayEquals(new int[] { 10, 20, 200, 40, 261 },
				new int[] { splt.getRed(0), splt.getGreen(0), splt.getBlue(0), splt.getAlpha(0), splt.getFrequency(0) });
	}

	/**
	 * A metadata node with attributes (name, value, ...) and a user object.
	 */
	private static IIOMetadataNode node(String name, Object userObject, String... attributes) {
		IIOMetadataNode node = new IIOMetadataNode(name);
		// Nodes that carry only attributes pass null here; iCCP and UnknownChunk pass their bytes.
		node.setUserObject(userObject);
		// Attributes are read in name/value pairs; an odd-length list makes attributes[i + 1] run
		// past the end and throw.
		for (int i = 0; i < attributes.length; i += 2) {
			node.setAttribute(attributes[i], attributes[i + 1]);
		}
		return node;
	}

	/**
	 * Wraps one child under a named parent, the shape used here for sBIT, tEXt, zTXt, iTXt and
	 * UnknownChunks.
	 */
	private static IIOMetadataNode parent(String name, IIOMetadataNode child) {
		IIOMetadataNode node = new IIOMetadataNode(name);
		node.appendChild(child);
		return node;
	}
}
