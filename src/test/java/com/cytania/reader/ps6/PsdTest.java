package com.cytania.reader.ps6;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.IRProxy;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.iptc.IPTCParser;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import com.cytania.uio.io.IOutils;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The PSD jobs, begun behind the ImageFile check: the sections of {@link PsdSample} are read
 * with the classes PsdFile reads them with.
 */
public class PsdTest {

	/** The sections of a PSD up to the image data, read in file order. */
	static class Sections {
		final RandomAccessInput in;
		final PSDFileHeader header;
		final ColorModeData colorModeData;
		final ImageResources resources;
		final LayerMaskInfo layerMaskInfo;
		final long dataPointer;

		Sections(IOParameterBlock pb) throws IOException {
			in = pb.getSourceStream();
			header = new PSDFileHeader(in);
			colorModeData = new ColorModeData(pb);
			resources = new ImageResources(pb);
			layerMaskInfo = new LayerMaskInfo(pb);
			dataPointer = in.getFilePointer();
		}

		/** the composite decoder of a region, under a reader that holds only the image info */
		DecoderTile composite(int x, int y, int w, int h) throws IOException {
			ImageInfo info = new ImageInfo(new ColorInfoBuilder().setColorSpace(ColorConstants.CS.RGB)
					.setBitsPerSample(new int[] { 8, 8, 8 }).create(), new LayerInfo[] { new LayerInfo(header.columns, header.rows) });
			ImageReader reader = new ImageReader(info) {
				{
					ro = in;
				}

				@Override
				public int getEndian() {
					return 0x4D4D;
				}

				@Override
				protected ImageDecoder createDecoder(IRectangle region) throws IOException {
					return new PSDReader.CompositeDecoder(this, region, dataPointer);
				}
			};
			return ((PSDReader.CompositeDecoder) new IRProxy(reader).createDecoder(new IRectangle(x, y, w, h))).loadTile(x, y, w, h);
		}
	}

	private static void assertComposite(DecoderTile tile) {
		IRectangle b = tile.bounds;
		for (int c = 0; c < 3; c++) {
			byte[] d = (byte[]) tile.data[c];
			for (int i = 0; i < d.length; i++) {
				assertEquals(PsdSample.composite(c, b.x + i % b.width, b.y + i / b.width), d[i] & 0xff);
			}
		}
	}

	/** Job 1: the composite image of a 2-layer PSD, raw and PackBits, read in a region. */
	@Test
	public void decodeComposite() throws IOException {
		for (int compression = 0; compression < 2; compression++) {
			Sections s = new Sections(new IOParameterBlock(PsdSample.psd(compression)));
			assertComposite(s.composite(1, 1, 4, 2));
			// past the two layers, the image data section's own value, which PsdFile gives the composite
			s.in.seek(s.dataPointer);
			assertEquals(compression, s.in.readShort());
		}
	}

	/** Job 2: the layer records, their channels and the global mask info behind them. */
	@Test
	public void readLayers() throws IOException {
		Sections s = new Sections(new IOParameterBlock(PsdSample.psd(1)));
		LayerStructure ls = s.layerMaskInfo.layerInfo.layers;
		assertEquals(2, ls.layerCount);
		Layer back = ls.layers[0], top = ls.layers[1];
		assertEquals("Back", back.name);
		assertEquals("Top", top.name);
		assertEquals("norm", back.blendModeKey);
		assertEquals("mul ", top.blendModeKey);
		LayerInfo li = top.layerInfo;
		assertEquals("1 2 4 6 false 128", li.top + " " + li.left + " " + li.bottom + " " + li.right + " " + li.visible + " " + li.opacity);
		assertTrue(back.isVisible());
		assertEquals(-1, top.getChannelID(0));
		assertArrayEquals(new int[] { 0, 0, 0 }, ls.channelCompressions[0]);
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, ls.channelCompressions[1]);
		assertEquals(ls.channelOffsets[0][2] + back.getChannelLength(2), ls.channelOffsets[1][0]);
		assertEquals(0, s.layerMaskInfo.globalMaskInfo.length);
	}

	/** Job 3: resolution, XMP, IPTC, EXIF and thumbnail resources. */
	@Test
	public void readResources() throws IOException {
		Sections s = new Sections(new IOParameterBlock(PsdSample.psd(0)));
		ImageResourceBlock[] blocks = s.resources.blocks.toArray(new ImageResourceBlock[0]);
		ResolutionInfo res = new ResolutionInfo(PSDutils.getIRBs(blocks, new int[] { 1005 })[0]);
		assertEquals("72 72 1", res.getHorizontalResolution() + " " + res.getVerticalResolution() + " " + res.getHorizontalResolutionUnit());
		assertArrayEquals(new String[] { PsdSample.XMP }, PSDutils.getXMP(blocks));
		assertEquals("Hello", new String(IPTCParser.readIPTC(PSDutils.getIRBs(blocks, new int[] { 1028 })).getEntries("25")[0].getData()));
		assertArrayEquals(PsdSample.EXIF, PSDutils.getIRBs(blocks, new int[] { 1058, 1059 })[0].getData());
		assertTrue(PSDutils.hasThumbnail(blocks));
		assertEquals(1036, PSDutils.getIRBsWithThumbnails(blocks)[0].getID());
	}

	/** An XMP block that is not UTF-8 is skipped, not returned as null. */
	@Test
	public void skipsUndecodableXmp() {
		ImageResourceBlock[] blocks = { new PsdResourceBlock(1060, new byte[] { (byte) 0xFF }, null),
				new PsdResourceBlock(1060, "<x/>".getBytes(StandardCharsets.UTF_8), null) };
		assertArrayEquals(new String[] { "<x/>" }, PSDutils.getXMP(blocks));
	}

	/**
	 * Job 4: edit a resource in place, then write the file as PsdFile.save does, with the XMP
	 * replaced, and read it again.
	 */
	@Test
	public void writeAndWriteBack() throws IOException {
		ByteArrayRandomAccessIO io = new ByteArrayRandomAccessIO(0);
		io.write(PsdSample.psd(1));
		io.seek(0);
		Sections s = new Sections(new IOParameterBlock(io));
		ImageResourceBlock resolution = s.resources.getIRB(0);
		resolution.getData()[1] = (byte) 150;
		resolution.getData()[9] = (byte) 150;
		resolution.writeData();
		Sections edited = new Sections(new IOParameterBlock(io.toByteArray()));
		assertEquals(150, new ResolutionInfo(edited.resources.getIRB(0)).getVerticalResolution());

		ImageResourceBlock xmp = PSDutils.getIRBs(s.resources.blocks, new int[] { 1060 })[0];
		s.resources.removeIRB(xmp);
		s.resources.addIRB(new PsdResourceBlock(1060, "<x/>".getBytes(StandardCharsets.UTF_8), null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		s.header.write(out);
		s.colorModeData.write(out);
		s.resources.write(out);
		new DataOutputStream(out).writeInt(s.layerMaskInfo.length);
		IOutils.copy(s.in, s.layerMaskInfo.startOffset, out);

		Sections again = new Sections(new IOParameterBlock(out.toByteArray()));
		assertEquals(PsdSample.W, again.header.columns);
		assertArrayEquals(new String[] { "<x/>" }, PSDutils.getXMP(again.resources.blocks));
		assertEquals(5, again.resources.getIRBCount());
		assertEquals("Top", again.layerMaskInfo.layerInfo.layers.layers[1].name);
		assertComposite(again.composite(0, 0, PsdSample.W, PsdSample.H));
	}

	/** Job 5: recognise a PSD from its first bytes; a wrong signature is refused. */
	@Test
	public void recognise() throws IOException {
		byte[] psd = PsdSample.psd(0);
		assertTrue(PsdFile.canRead(psd));
		assertFalse(PsdFile.canRead(new byte[] { 0x38, 0x42, 0x50 }));
		psd[3] = 0x54;
		assertFalse(PsdFile.canRead(psd));
		try {
			new PSDFileHeader(new IOParameterBlock(psd).getSourceStream());
			fail();
		} catch (IOException expected) {
		}
	}
}
