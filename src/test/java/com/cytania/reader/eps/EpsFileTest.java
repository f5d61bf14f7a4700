package com.cytania.reader.eps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * EPS files made in code. The DSC keywords are hidden names (empty in this tree) and the key
 * lookup of the parser fails with them, so each test starts past the parser: the comment lines
 * carry a stand-in key, and their {@link EpsComment}s are made as the parser makes them. The DOS
 * EPS header is read here, past {@link LicenseCheck}.
 */
public class EpsFileTest {

	private static RandomAccessInput input(byte[] b) throws IOException {
		return new UIOStreamBuilder(b).create();
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** The comment of the line at pos, as the parser makes it: its start lies after the key. */
	private static EpsComment comment(long pos, String args) {
		return new EpsComment("", pos + 3, new String[] { args });
	}

	/** The pixel at x, y of the first tile of the region (all of the image for null). */
	private static int[] pixel(ImageReader reader, IRectangle region, int x, int y, int channels) throws IOException {
		LoadOp2 image = new LoadOp2(reader, region, null);
		ImageBounds b = image.getImageBounds();
		int[] p = new int[channels];
		image.getTile(b.minTileX, b.minTileY).getPixel(x, y, p);
		return p;
	}

	@Test
	public void dosEpsHeaderAndTiffPreview() throws IOException {
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
		img.setRGB(1, 1, 0x102030);
		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		ImageIO.write(img, "tiff", tiff);
		byte[] ps = ascii("%x: 0 0 3 2\n");
		ByteBuffer file = ByteBuffer.allocate(30 + ps.length + tiff.size()).order(ByteOrder.LITTLE_ENDIAN);
		file.put(EpsFile.VIEWABLE_IDENTIFIER).putInt(30).putInt(ps.length).putInt(0).putInt(0)
				.putInt(30 + ps.length).putInt(tiff.size()).putShort((short) 0xFFFF).put(ps).put(tiff.toByteArray());
		RandomAccessInput in = input(file.array());

		assertEquals(2, EpsHeaderUtil.detectStreamType(in));
		// the header as LicenseCheck reads it: little-endian offsets and lengths
		in.setByteOrder(0x4949);
		in.seek(4);
		assertEquals(30, in.readInt());
		assertEquals(ps.length, in.readInt());
		in.seek(20);
		int tiffOffset = in.readInt();
		int tiffLength = in.readInt();
		ImageReader preview = EpsFile.readTiff(in, tiffOffset, tiffLength);
		assertEquals(3, preview.imageInfo.width);
		assertEquals(2, preview.imageInfo.height);
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30 }, pixel(preview, null, 1, 1, 3));
	}

	@Test
	public void imageDataHexAndBinary() throws IOException {
		// 2x2 RGB: pixel i has the samples 10i+1, 10i+2, 10i+3
		byte[][] rows = { { 1, 2, 3, 11, 12, 13 }, { 21, 22, 23, 31, 32, 33 } };
		for (int blockSize : new int[] { 1, 2 }) {
			for (int format : new int[] { 1, 2 }) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.writeBytes(ascii("%x: 2 2 8 3 0 " + blockSize + " " + format + " \"go on\"\n1 2 moveto\ngo on\n"));
				for (byte[] row : rows) {
					byte[] data = row;
					if (blockSize != 1) {
						data = new byte[6];
						for (int i = 0; i < 6; i++) {
							data[i] = row[i % 2 * 3 + i / 2];
						}
					}
					for (byte b : data) {
						out.writeBytes(format == 1 ? new byte[] { b } : ascii(String.format("%02X", b)));
					}
					out.writeBytes(format == 1 ? new byte[0] : ascii("\n"));
				}
				RandomAccessInput in = input(out.toByteArray());
				EpsImageReader reader = new EpsImageReader(in, comment(0, " 2 2 8 3 0 " + blockSize + " " + format + " \"go on\""));
				assertEquals(3, reader.imageInfo.colorInfo.samplesPerPixel);
				assertArrayEquals(new int[] { 21, 22, 23 }, pixel(reader, null, 0, 1, 3));
				assertArrayEquals(new int[] { 31, 32, 33 }, pixel(reader, null, 1, 1, 3));
				// a region of the channel blocks or of the interleaved rows
				assertArrayEquals(new int[] { 31, 32, 33 }, pixel(reader, new IRectangle(1, 1, 1, 1), 0, 0, 3));
				if (blockSize == 1) {
					// a row begins after the whole row before it
					assertArrayEquals(new int[] { 21, 22, 23 }, pixel(reader, new IRectangle(0, 0, 1, 2), 0, 1, 3));
					assertArrayEquals(new int[] { 31, 32, 33 }, pixel(reader, new IRectangle(1, 0, 1, 2), 0, 1, 3));
				}
			}
		}
	}

	@Test
	public void planarImageDataRowHoldsEveryChannel() throws IOException {
		// 4x1 RGB, one block per channel: red 1 to 4, green 11 to 14, blue 21 to 24
		byte[] planes = { 1, 2, 3, 4, 11, 12, 13, 14, 21, 22, 23, 24 };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(ascii("%x: 4 1 8 3 0 4 1 \"go on\"\ngo on\n"));
		out.writeBytes(planes);
		EpsImageReader reader = new EpsImageReader(input(out.toByteArray()), comment(0, " 4 1 8 3 0 4 1 \"go on\""));
		assertArrayEquals(planes, new EpsRowDecoder(reader, 0, 0, 4, 1).getRow(0));
	}

	@Test
	public void previewKeepsEveryRowAndLastPartialByte() throws IOException {
		// 10x2 at 1 bit in hex comment lines: each row is two bytes, the second holding only two pixels
		EpsHexImageReader reader = new EpsHexImageReader(input(ascii("%x: 10 2 1\n%FFC0\n%0040\n")), comment(0, " 10 2 1"));
		assertEquals(1, pixel(reader, null, 9, 0, 1)[0]);
		assertEquals(0, pixel(reader, null, 8, 1, 1)[0]);
		assertEquals(1, pixel(reader, null, 9, 1, 1)[0]);
	}

	@Test
	public void ai7ThumbnailAndXmp() throws IOException {
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < 256; i++) {
			data.append(String.format("%02X%02X%02X", i, 255 - i, 7));
			if (i % 16 == 15) {
				data.append("\n%");
			}
		}
		// marker, then a run of three 5s (escape, length, value) and a single 9
		data.append("000000FD0305\n%09\n");
		String head = "%x: 2 2 8\n%y: " + (data.length() + 1) + " Hex Bytes\n";
		String xmp = "<x:xmpmeta>\u00e9</x:xmpmeta>";
		byte[] packet = xmp.getBytes(StandardCharsets.UTF_8);
		String text = head + "%" + data + "%z\n%w: " + packet.length + "\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(ascii(text));
		out.writeBytes(packet);
		RandomAccessInput in = input(out.toByteArray());

		AI7Reader reader = new AI7Reader(in, comment(0, " 2 2 8"), comment(head.indexOf("%y"), " " + (data.length() + 1) + " Hex Bytes"));
		assertEquals(2, reader.imageInfo.width);
		assertEquals(0xFF05FA07, reader.header.paletteColors[5]);
		assertArrayEquals(new int[] { 5 }, pixel(reader, null, 1, 0, 1));
		assertArrayEquals(new int[] { 9 }, pixel(reader, null, 1, 1, 1));
		assertEquals(xmp, EpsFile.readXMP(in, comment(text.lastIndexOf("%w"), " " + packet.length)));
	}

	@Test
	public void detectFileType() {
		assertEquals(2, EpsHeaderUtil.detectFileType(new byte[] { (byte) 0xC5, (byte) 0xD0, (byte) 0xD3, (byte) 0xC6, 0 }));
		// neither other bytes nor the start of the magic alone (the other identifiers are hidden)
		assertEquals(0, EpsHeaderUtil.detectFileType(new byte[] { (byte) 0x89, 'P', 'N', 'G' }));
		assertEquals(0, EpsHeaderUtil.detectFileType(new byte[] { (byte) 0xC5, (byte) 0xD0 }));
		assertEquals(0, EpsHeaderUtil.detectFileType(null));
	}
}
