/*
 * Encodes tiled images with SaveAsPngOp, checks that ImageIO reads them back, and walks the PNG
 * chunks by hand to measure the compressed rows. The first test uses an image whose edge tiles
 * reach past it, and it captures System.err so that any printed output fails the test. The second
 * test writes a 1-bit image whose rows end inside a byte.
 */
package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class SaveAsPngOpTest {

	/** 300x270 spans 2x2 tiles of 256: the right and bottom tiles reach past the image. */
	@Test
	public void encodesPngReadBackByImageIO() throws Exception {
		BufferedImage src = Images.rgbImage(300, 270, 0x3070b0);
		// A distinct pixel in the last row and column lies inside the partial corner tile, so it
		// shows whether that tile's pixels are written.
		src.setRGB(299, 269, 0xff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Standard error is swapped only while encoding runs, and the finally block puts it back
		// even if encodeImage throws.
		System.setErr(new PrintStream(log));
		try {
			new SaveAsPngOp(TiledImage.fromBufferedImage(src)).encodeImage(new IOParameterBlock().setDestination(png));
		} finally {
			System.setErr(err);
		}
		assertEquals("", log.toString());
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
		assertEquals(300, read.getWidth());
		assertEquals(0x3070b0, read.getRGB(0, 0) & 0xffffff);
		assertEquals(0xff0000, read.getRGB(299, 269) & 0xffffff);
		// the IDAT data inflates to the image's rows only, each a filter byte and 900 bytes
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(png.toByteArray()));
		// These are the 8 bytes of the PNG signature.
		in.skipBytes(8);
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		// Each chunk is a length, a type, its data and a CRC. The body reads the first three and
		// the loop update reads the CRC. The loop stops after the chunk of type IEND, 0x49454E44.
		for (int type = 0; type != 0x49454E44; in.readInt()) {// up to IEND, skipping each CRC
			byte[] data = new byte[in.readInt()];
			type = in.readInt();
			in.readFully(data);
			if (type == 0x49444154) {// IDAT
				idat.write(data);
			}
		}
		// 270 rows, each 1 filter byte plus 300 x 3 = 900 bytes, give 243270 bytes. Any more would
		// mean padding rows from the bottom tiles, past row 270, were written.
		assertEquals(270 * 901, new InflaterInputStream(new ByteArrayInputStream(idat.toByteArray())).readAllBytes().length);
	}

	/** 1-bit rows of 10 pixels end inside a byte: their last two pixels reach the file. */
	@Test
	public void keepsTheLastBitsOfEachRow() throws Exception {
		BufferedImage grey = new BufferedImage(10, 2, BufferedImage.TYPE_BYTE_GRAY);
		grey.getRaster().setSample(9, 0, 0, 255);
		grey.getRaster().setSample(8, 1, 0, 255);
		// After the conversion to 1 bit, the 255 samples read back as 1 and the zeros as 0.
		TiledImage bits = new ColorConvertOp(TiledImage.fromBufferedImage(grey), ColorInfo.get(CS.BINARY, 1, false));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		new SaveAsPngOp(bits).encodeImage(new IOParameterBlock().setDestination(png));
		BufferedImage read = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
		// Samples are listed row by row: index 9 is (9, 0) and index 18 is (8, 1). Both sit in the
		// second byte of a 10-pixel row, in its top bits.
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0 },
				read.getRaster().getSamples(0, 0, 10, 2, 0, (int[]) null));
	}
}
