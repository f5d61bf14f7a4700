/*
 * Makes gradient test images and encodes them as JPEG with ImageIO, for tests in this package and
 * the jpeg package. jpeg edits the writer's native metadata tree before writing. Given APPn
 * segments are inserted as unknown nodes at the front of the marker sequence. A JFXX extension can
 * be added so that thumbnails are stored as JPEG. setFromTree applies the edits, and the thumbnail
 * list goes in with the image.
 */
package com.cytania.reader.marker;

import org.w3c.dom.Node;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * JPEGs made with javax.imageio for the tests, with extra APPn segments put in through the
 * native metadata tree.
 */
public class TestJpegs {

	static final String FORMAT = "javax_imageio_jpeg_image_1.0";

	public static BufferedImage image(int w, int h, int type) {
		BufferedImage img = new BufferedImage(w, h, type);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Red rises with x, green rises with y and blue stays 0x40; for w = 16, x = 8
				// gives red 8 * 255 / 16 = 127.
				img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x40);
			}
		}
		return img;
	}

	/**
	 * @param segments pairs of marker code (Integer) and segment data (byte[], no length field)
	 * @param jfxx writes the thumbnails as JPEG in a JFXX segment
	 */
	public static byte[] jpeg(BufferedImage img, float quality, List<BufferedImage> thumbnails, boolean jfxx, Object... segments) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
		IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(FORMAT);
		Node seq = root.getElementsByTagName("markerSequence").item(0);
		// Pairs are walked from the last and each is inserted at the front, so they end up in
		// argument order: for 237, a, 226, b the 226 node goes in first and the 237 node then
		// lands before it.
		for (int i = segments.length - 2; i >= 0; i -= 2) {
			IIOMetadataNode unknown = new IIOMetadataNode("unknown");
			// MarkerTag takes the decimal marker code, such as 237 for APP13.
			unknown.setAttribute("MarkerTag", segments[i].toString());
			// The user object is the segment data, without the length bytes.
			unknown.setUserObject(segments[i + 1]);
			seq.insertBefore(unknown, seq.getFirstChild());
		}
		if (jfxx) {
			IIOMetadataNode ext = new IIOMetadataNode("JFXX");
			IIOMetadataNode app0 = new IIOMetadataNode("app0JFXX");
			// Extension code 16 asks for a JPEG-coded thumbnail.
			app0.setAttribute("extensionCode", "16");
			app0.appendChild(new IIOMetadataNode("JFIFthumbJPEG"));
			ext.appendChild(app0);
			// The JFXX node must hang under the existing app0JFIF node.
			root.getElementsByTagName("app0JFIF").item(0).appendChild(ext);
		}
		meta.setFromTree(FORMAT, root);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.setOutput(ImageIO.createImageOutputStream(out));
		// A null thumbnail list writes no thumbnails.
		writer.write(null, new IIOImage(img, thumbnails, meta), param);
		// dispose releases the writer's resources after each call.
		writer.dispose();
		return out.toByteArray();
	}
}
