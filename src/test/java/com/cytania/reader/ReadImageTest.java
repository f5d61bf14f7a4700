package com.cytania.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.options.ConditionalColorConvertOption;
import com.cytania.reader.pro.options.ConditionalReorderOption;
import com.cytania.reader.pro.options.ConditionalRescaleOption;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.tiff.IFDIterator;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Job 2 behind the licence check. Cytania.readImage runs ImageReader.readAs: LoadOp2 over the
 * image's reader, then DefaultImageProcessor's units; the options both need make an ImageFile. So
 * the test builds the reader directly (the TIFF IFDReader: AWTImageDecoder's reader is held back
 * by hidden channel names) and runs the default units of an unscaled read itself.
 */
public class ReadImageTest {

	@Test
	public void readsThroughReaderAndDefaultUnits() throws Exception {
		// 300 pixels wide: two tiles across
		BufferedImage src = new BufferedImage(300, 20, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 300; x++) {
				src.setRGB(x, y, (x & 255) << 16 | y * 12 << 8 | (x + y) % 256);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(src, "tiff", out);
		ImageReader reader = new IFDReader(new IFDIterator(new UIOStreamBuilder(out.toByteArray()).create()).nextElement());

		TiledImage image = new LoadOp2(reader, null, null);
		for (IProcOption o : new IProcOption[] { new ConditionalRescaleOption(), new ConditionalColorConvertOption(null),
				new ConditionalReorderOption() }) {
			image = o.createUnit().process(o, image);
		}
		assertEquals(2, image.getImageBounds().maxTileX + 1);
		WritableRaster raster = src.getRaster().createCompatibleWritableRaster();
		image.getRect(raster);
		assertArrayEquals(src.getRaster().getPixels(0, 0, 300, 20, (int[]) null), raster.getPixels(0, 0, 300, 20, (int[]) null));

		// a region of interest keeps its place in the image
		image = new LoadOp2(reader, new IRectangle(250, 5, 40, 10), null);
		assertEquals(40, image.getImageBounds().width);
		raster = src.getRaster().createCompatibleWritableRaster(250, 5, 40, 10);
		image.getRect(raster);
		assertArrayEquals(src.getRaster().getPixels(250, 5, 40, 10, (int[]) null), raster.getPixels(250, 5, 40, 10, (int[]) null));
	}
}
