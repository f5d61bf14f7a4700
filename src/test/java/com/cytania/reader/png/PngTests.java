/*
 * Builds PNG test inputs and checks how they decode. `write` encodes a BufferedImage with the
 * first javax.imageio writer for a format. `chunk` assembles a single chunk with its CRC, so a
 * file can be put together by hand. `read` seeks to an offset (for example past the signature) and
 * hands the stream to `PngFile.readImages`. `assertSamples` loads a reader's image through
 * `LoadOp2` and compares each sample with a reference Raster.
 */
package com.cytania.reader.png;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.CRC32;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

/**
 * Inputs for the PNG tests: files written by javax.imageio or assembled from chunks, read past
 * their signature.
 */
class PngTests {

	/**
	 * @param metadata PNG metadata of the writer, or null
	 */
	static byte[] write(BufferedImage image, String format, boolean interlaced, IIOMetadata metadata)
			throws IOException {
		// Takes the first registered writer; `next()` throws NoSuchElementException when no writer
		// exists for the format.
		ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		if (interlaced) {
			// The default progressive mode is what makes the javax PNG writer interlace its
			// output.
			param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// try-with-resources closes the ImageOutputStream, which flushes everything into `out`
		// before `toByteArray`.
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			// Stream metadata is null; the given image metadata, or null, leaves the rest to the
			// writer's defaults.
			writer.write(null, new IIOImage(image, null, metadata), param);
		}
		return out.toByteArray();
	}

	/**
	 * The images of a file, from offset on.
	 */
	static ArrayList<ChunkContainer> read(byte[] file, int offset, int format) throws IOException {
		RandomAccessInput in = new UIOStreamBuilder(file).create();
		// An offset of 8, for instance, starts reading right after the PNG signature.
		in.seek(offset);
		return PngFile.readImages(in, format);
	}

	/**
	 * length, type, data, CRC
	 */
	static byte[] chunk(int type, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		// The length counts only the data bytes, not the type or the CRC.
		dos.writeInt(data.length);
		dos.writeInt(type);
		dos.write(data);
		CRC32 crc = new CRC32();
		// The CRC covers type and data: skip the 4 length bytes and take `data.length + 4`; 3 data
		// bytes give bytes 4 to 10.
		crc.update(out.toByteArray(), 4, data.length + 4);
		// The cast keeps the low 32 bits of the long value, written big-endian.
		dos.writeInt((int) crc.getValue());
		return out.toByteArray();
	}

	/**
	 * Compares every sample the reader decodes with javax.imageio's reading.
	 */
	static void assertSamples(Raster expected, ImageReader reader) throws IOException {
		TiledImage image = new LoadOp2(reader, null);
		// The array is sized by the reference's band count, so the decoded image must have at
		// least as many bands.
		int[] pixel = new int[expected.getNumBands()];
		for (int y = 0; y < expected.getHeight(); y++) {
			for (int x = 0; x < expected.getWidth(); x++) {
				image.getPixel(x, y, pixel);
				for (int b = 0; b < pixel.length; b++) {
					// The message names the failing pixel as "x,y".
					assertEquals(x + "," + y, expected.getSample(x, y, b), pixel[b]);
				}
			}
		}
	}
}
