package com.cytania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleOption;
import com.cytania.reader.tiff.IFDIterator;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/**
 * Job 5 behind the licence check: ThumbnailLoader reads a TIFF's thumbnail page through an
 * IFDReader wrapped in an ImageFile, scaled by the options. The test reads that page through the
 * IFDReader and the scale unit itself.
 */
public class ThumbnailTest {

	@Test
	public void readsTiffThumbnailPageScaled() throws Exception {
		// page 1: 8x6 in 2x2 blocks of one colour each, marked as reduced resolution
		BufferedImage thumb = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 8; x++) {
				thumb.setRGB(x, y, x / 2 * 60 << 16 | y / 2 * 100 << 8 | 50);
			}
		}
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		w.setOutput(ios);
		w.prepareWriteSequence(null);
		w.writeToSequence(new IIOImage(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), null, null), null);
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(w.getDefaultImageMetadata(new ImageTypeSpecifier(thumb), w.getDefaultWriteParam()));
		dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_NEW_SUBFILE_TYPE),
				TIFFTag.TIFF_LONG, 1, new long[] { BaselineTIFFTagSet.NEW_SUBFILE_TYPE_REDUCED_RESOLUTION }));
		w.writeToSequence(new IIOImage(thumb, null, dir.getAsMetadata()), null);
		w.endWriteSequence();
		ios.close();

		IFDIterator ifds = new IFDIterator(new UIOStreamBuilder(out.toByteArray()).create());
		assertFalse(ifds.nextElement().bool.isThumbnail());
		ImageFileDirectory page = ifds.nextElement();
		assertTrue(page.bool.isThumbnail());

		TiledImage image = new LoadOp2(new IFDReader(page), null, null);
		IProcOption scale = new ScaleOption(new IDimension(4, 3));
		image = scale.createUnit().process(scale, image);
		assertEquals(4, image.getImageBounds().width);
		WritableRaster raster = thumb.getRaster().createCompatibleWritableRaster(4, 3);
		image.getRect(raster);
		// each pixel shows its block; the scaling filter may move a sample by a few levels
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 4; x++) {
				int[] expected = { x * 60, y * 100, 50 };
				for (int c = 0; c < 3; c++) {
					assertEquals(expected[c], raster.getSample(x, y, c), 4);
				}
			}
		}
	}
}
