/*
 * Makes the sample images and JPEGs shared by the jpeg package tests, and checks decoded rows
 * against them. image draws a gradient, and jpeg encodes it through ImageIO after editing the
 * writer's native metadata tree for sampling factors and a restart interval. read decodes with
 * ImageIO as the reference, and reader opens a JpegReader over the same bytes. assertRow turns a
 * row of grey or interleaved YCbCr samples into pixel values and compares each with the reference
 * within a tolerance.
 */
package com.cytania.reader.jpeg;

import static org.junit.Assert.assertTrue;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Test images and JPEGs made with javax.imageio.
 */
final class JpegSamples {
	/**
	 * 48 is a multiple of 16 and 40 a multiple of 8, so 8-pixel MCUs cover the image exactly.
	 */
	static final int W = 48, H = 40;
	private static final String FORMAT = "javax_imageio_jpeg_image_1.0";

	/** A smooth gradient, grey or RGB */
	static BufferedImage image(boolean grey) {
		BufferedImage img = new BufferedImage(W, H, grey ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				// The values stay within a byte: x * 5 reaches 235, y * 6 reaches 234 and 100 + x
				// + y reaches 186; a grey raster keeps only the first band.
				img.getRaster().setPixel(x, y, new int[] { x * 5, y * 6, 100 + x + y });
			}
		}
		return img;
	}

	/**
	 * @param s444 colour without subsampling (else 4:2:0)
	 * @param restart restart interval in MCUs, 0 for none
	 */
	static byte[] jpeg(BufferedImage img, float quality, boolean s444, int restart, boolean progressive)
			throws IOException {
		ImageWriter w = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam p = w.getDefaultWriteParam();
		p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		p.setCompressionQuality(quality);
		if (progressive) {
			// MODE_DEFAULT lets the writer use its own progressive scan script.
			p.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
		}
		IIOMetadata md = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), p);
		Element tree = (Element) md.getAsTree(FORMAT);
		NodeList cs = tree.getElementsByTagName("componentSpec");
		// The s444 test sits in the loop condition, so with s444 false the default sampling
		// factors stay untouched.
		for (int i = 0; s444 && i < cs.getLength(); i++) {
			((Element) cs.item(i)).setAttribute("HsamplingFactor", "1");
			((Element) cs.item(i)).setAttribute("VsamplingFactor", "1");
		}
		if (restart > 0) {
			Element dri = new IIOMetadataNode("dri");
			dri.setAttribute("interval", Integer.toString(restart));
			Element seq = (Element) tree.getElementsByTagName("markerSequence").item(0);
			// The dri node is placed first in the marker sequence, ahead of the scan it applies
			// to.
			seq.insertBefore(dri, seq.getFirstChild());
		}
		// Edits to the tree have no effect until setFromTree copies them back into the metadata.
		md.setFromTree(FORMAT, tree);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		w.setOutput(ImageIO.createImageOutputStream(out));
		w.write(null, new IIOImage(img, null, md), p);
		return out.toByteArray();
	}

	static BufferedImage read(byte[] jpeg) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(jpeg));
	}

	static JpegReader reader(byte[] jpeg) throws IOException {
		// One RandomAccessInput serves both the metadata reader and the JpegReader.
		RandomAccessInput in = new IOParameterBlock(jpeg).getSourceStream();
		return new JpegReader(new JpegMetadataReader(in), in);
	}

	/**
	 * Checks row y of decoded samples (grey, or YCbCr interleaved) against the image.
	 */
	static void assertRow(BufferedImage expected, int y, byte[] row, int nf, int tolerance) {
		for (int x = 0; x < W; x++) {
			int[] s = expected.getRaster().getPixel(x, y, (int[]) null);
			// Sample x starts at byte x * nf of the row; its first byte is grey or luma.
			int[] v = { row[x * nf] & 255, 0, 0 };
			if (nf == 3) {
				// Chroma is stored offset by 128: luma 100 with Cb = Cr = 128 gives cb = cr = 0
				// and decodes to 100, 100, 100.
				int lum = v[0], cb = (row[x * 3 + 1] & 255) - 128, cr = (row[x * 3 + 2] & 255) - 128;
				v = new int[] { (int) Math.round(lum + 1.402 * cr), (int) Math.round(lum - 0.344136 * cb - 0.714136 * cr),
						(int) Math.round(lum + 1.772 * cb) };
			}
			// For grey (nf 1) only the first value is compared.
			for (int c = 0; c < nf; c++) {
				assertTrue(x + "," + y + ": " + v[c] + " vs " + s[c], Math.abs(v[c] - s[c]) <= tolerance);
			}
		}
	}
}
