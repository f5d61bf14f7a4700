package com.cytania.reader.png;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.mng.FRAMchunk;
import com.cytania.reader.png.chunks.mng.LOOPchunk;
import com.cytania.reader.png.chunks.mng.MAGNchunk;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MngJngTest {

	/**
	 * An MNG with a LOOP around a short FRAM and two PNG images: both images decode, the LOOP keeps
	 * its values.
	 */
	@Test
	public void readsMngImages() throws Exception {
		byte[][] pngs = { png(BufferedImage.TYPE_3BYTE_BGR, 4, 3), png(BufferedImage.TYPE_BYTE_GRAY, 5, 4) };
		ByteArrayOutputStream mng = new ByteArrayOutputStream();
		// MHDR, LOOP (nest 0, 3 times, cacheable, at least 2, at most 0x100FF), FRAM (mode 1 only),
		// the images, ENDL, MEND
		mng.write(PngTests.chunk(0x4D484452, ByteBuffer.allocate(28).putInt(4).putInt(4).array()));
		mng.write(PngTests.chunk(0x4C4F4F50, new byte[] { 0, 0, 0, 0, 3, 4, 0, 0, 0, 2, 0, 1, 0, (byte) 0xFF }));
		mng.write(PngTests.chunk(0x4652414D, new byte[] { 1 }));
		for (byte[] png : pngs) {
			mng.write(png, 8, png.length - 8);
		}
		mng.write(PngTests.chunk(0x454E444C, new byte[1]));
		mng.write(PngTests.chunk(0x4D454E44, new byte[0]));
		ArrayList<ChunkContainer> images = PngTests.read(mng.toByteArray(), 0, 4);
		assertEquals(2, images.size());
		for (int i = 0; i < pngs.length; i++) {
			PngTests.assertSamples(ImageIO.read(new ByteArrayInputStream(pngs[i])).getRaster(),
					new PngImageReader(images.get(i)));
		}
		ArrayList<PngChunk> chunks = new ArrayList<>();
		ChunkUtils.readChunks(chunks, new UIOStreamBuilder(mng.toByteArray()).create(), new int[0]);
		LOOPchunk loop = (LOOPchunk) chunks.get(1);
		assertEquals(2, loop.getIterationsMin());
		assertEquals(0x100FF, loop.getIterationsMax());
	}

	/**
	 * A FRAM that changes only the timeout: the timeout is the first field after the flags.
	 */
	@Test
	public void readsOnlyFramFieldsItsFlagsChange() {
		FRAMchunk fram = new FRAMchunk(new byte[] { 1, 0, 0, 2, 0, 0, 0, 0, 1, (byte) 0xF4 });
		assertEquals(0, fram.interframeDelay);
		assertEquals(500, fram.timeout);
	}

	/**
	 * A MAGN that stops after MX takes the other factors from MX and the Y method from the X method;
	 * an empty MAGN reads as no magnification.
	 */
	@Test
	public void readsShortMagnWithDefaults() {
		MAGNchunk magn = new MAGNchunk(new byte[] { 0, 1, 0, 2, 3, 0, 4 });
		assertArrayEquals(new int[] { 1, 2, 3, 4, 4, 4, 4, 4, 4, 3 }, new int[] { magn.firstObjectID, magn.lastObjectID,
				magn.xMethod, magn.mx, magn.my, magn.ml, magn.mr, magn.mt, magn.mb, magn.yMethod });
		magn = new MAGNchunk(new byte[0]);
		assertArrayEquals(new int[] { 0, 0, 0, 1 },
				new int[] { magn.firstObjectID, magn.lastObjectID, magn.xMethod, magn.mx });
	}

	/**
	 * A JNG with colour and alpha: the JPEG stream split over two JDAT chunks comes back whole, and
	 * the IDAT alpha channel decodes. The JPEG itself is decoded behind the JPEG decoder's check.
	 */
	@Test
	public void readsJngParts() throws Exception {
		byte[] jpeg = PngTests.write(new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR), "jpeg", false, null);
		byte[] alphaPng = png(BufferedImage.TYPE_BYTE_GRAY, 8, 8);
		ByteArrayOutputStream jng = new ByteArrayOutputStream();
		// 8 x 8, colour with alpha, 8-bit JPEG, alpha: 8 bits, PNG compressed, filter 0, not interlaced
		jng.write(PngTests.chunk(JHDRchunk.TYPE, ByteBuffer.allocate(16).putInt(8).putInt(8)
				.put(new byte[] { 14, 8, 8, 0, 8, 0, 0, 0 }).array()));
		jng.write(PngTests.chunk(JDATchunk.TYPE, Arrays.copyOf(jpeg, 100)));
		jng.write(PngTests.chunk(JDATchunk.TYPE, Arrays.copyOfRange(jpeg, 100, jpeg.length)));
		ChunkContainer alpha = PngTests.read(alphaPng, 8, 1).get(0);
		jng.write(PngTests.chunk(IDATchunk.TYPE, alpha.getChunk(IDATchunk.class, 0).getData()));
		jng.write(PngTests.chunk(IENDchunk.TYPE, new byte[0]));
		ChunkContainer chunks = PngTests.read(jng.toByteArray(), 0, 2).get(0);

		ColorInfo colors = new PngBaseReader(chunks).imageInfo.colorInfo;
		assertEquals(CS.YCC, colors.colorSpace);
		assertArrayEquals(new int[] { 8, 8, 8, 8 }, colors.getBitsPerSample());
		JdatStreamContent content = new JdatStreamContent(chunks.getChunks(JDATchunk.class));
		byte[] joined = new byte[(int) content.length()];
		content.load(0, 0, joined);
		assertArrayEquals(jpeg, joined);
		PngTests.assertSamples(ImageIO.read(new ByteArrayInputStream(alphaPng)).getRaster(),
				new JngAlphaReader(chunks, chunks.getChunk(JHDRchunk.class, 0)));
	}

	/**
	 * A PNG of the given type, its samples counting up in steps of 7.
	 */
	private static byte[] png(int type, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, type);
		int[] samples = new int[width * height * image.getSampleModel().getNumBands()];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = i * 7 & 0xFF;
		}
		image.getRaster().setPixels(0, 0, image.getWidth(), image.getHeight(), samples);
		return PngTests.write(image, "png", false, null);
	}
}
