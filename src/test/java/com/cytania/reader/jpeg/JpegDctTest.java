/*
 * Checks the conversion between JPEG data, DCT coefficients and pixels. One test reads grey and
 * colour JPEGs made by JpegSamples into DCT coefficients, decodes them with
 * JpegDecoderUtils.decodeIDCTs and compares each row with ImageIO's decoding. For the colour case
 * a DctScanDecoder first decodes the frame, so its helper can be passed along. The other tests
 * build DCTImages with DCT_Utils.createImage from a BufferedImage, from a grey tile with alpha and
 * from a tiled indexed image, then check the decoded samples or the component count.
 */
package com.cytania.reader.jpeg;

import static com.cytania.reader.jpeg.JpegSamples.H;
import static com.cytania.reader.jpeg.JpegSamples.W;
import static com.cytania.reader.jpeg.JpegSamples.assertRow;
import static com.cytania.reader.jpeg.JpegSamples.image;
import static com.cytania.reader.jpeg.JpegSamples.jpeg;
import static com.cytania.reader.jpeg.JpegSamples.read;
import static com.cytania.reader.jpeg.JpegSamples.reader;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.tools.ImageUtils;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;

import org.junit.Test;

/**
 * Job 4: JPEG to DCT coefficients and back to pixels; pixels to a DCTImage.
 */
public class JpegDctTest {

	@Test
	public void jpegToCoefficientsToPixels() throws IOException, InterruptedException {
		byte[] grey = jpeg(image(true), 0.3f, false, 0, false);
		DCTImage dct = reader(grey).createDCTImage();
		// The grey image is 48 pixels wide with 8-pixel MCUs, so it is 6 MCUs wide.
		assertEquals(W / 8, dct.getImageWidth());
		byte[][] rows = new JpegDecoderUtils().decodeIDCTs(dct, null, null);
		for (int y = 0; y < H; y++) {
			assertRow(read(grey), y, rows[y], 1, 2);
		}
		// colour through the decoder's own helper (its channel map comes from the metadata)
		byte[] colour = jpeg(image(false), 0.9f, true, 0, false);
		JpegReader reader = reader(colour);
		// decodeFrame has to run before dctImage and helper are read below.
		DctScanDecoder decoder = new DctScanDecoder(new IOParameterBlock().setSource(reader.getInput()), reader, null);
		decoder.decodeFrame();
		rows = new JpegDecoderUtils().decodeIDCTs(decoder.dctImage, decoder.helper, null);
		for (int y = 0; y < H; y++) {
			assertRow(read(colour), y, rows[y], 3, 3);
		}
		// three planes, in the four that ImageUtils.ipaint allocates, make an RGB image
		int[] px = new int[1];
		// The fourth plane is null, and the three given planes become the red, green and blue of
		// an opaque pixel, hence 0xff010203.
		new PixelGrabber(ImageUtils.createImage(1, 1, new byte[][] { { 1 }, { 2 }, { 3 }, null }), 0, 0, 1, 1, px, 0, 1).grabPixels();
		assertEquals(0xff010203, px[0]);
	}

	@Test
	public void pixelsToDctImage() {
		BufferedImage img = image(true);
		DCTImage dct = DCT_Utils.createImage(img, 90);
		assertEquals(1, dct.getNf());
		byte[][] rows = new JpegDecoderUtils().decodeIDCTs(dct, null, null);
		for (int y = 0; y < H; y++) {
			assertRow(img, y, rows[y], 1, 3);
		}
		DCTImage rgb = DCT_Utils.createImage(image(false), 90);
		// The colour image gets 16-pixel-wide MCUs, 48 / 16 = 3 per row; six blocks per MCU fit
		// 4:2:0 sampling, four luma blocks plus one Cb and one Cr.
		assertEquals(W / 16, rgb.getImageWidth());
		assertEquals(6, rgb.getMcu(0, 0).length);
		// a grey tile with alpha: the alpha is no grey value
		TileInfo ga = new TileInfo(ColorInfo.get(CS.GREYSCALE, 8, true), new ChannelInfo[] { ChannelInfo.create("g", 8, 8, 8),
				ChannelInfo.create("a", 8, 8, 8) }, 8, 8, 0, 0, 0, 0);
		for (int i = 0; i < 64; i++) {
			// Every pixel has grey 100 and alpha 255; a decoded value near 100 shows the alpha
			// channel did not leak into the grey plane.
			ga.setPixel(i % 8, i / 8, new int[] { 100, 255 });
		}
		// The sample is masked with 255 because rows hold signed bytes; row 3, column 3 lies
		// inside the single 8 by 8 block.
		assertEquals(100, new JpegDecoderUtils().decodeIDCTs(DCT_Utils.createImage(ga, 90), null, null)[3][3] & 255, 2);
	}

	/** An indexed image with a grey palette whose right tile is missing: that tile is skipped. */
	@Test
	public void indexedGreyImageWithMissingTile() {
		byte[] greys = new byte[256 * 3];
		for (int i = 0; i < greys.length; i++) {
			// Entry i of the palette has all three bytes equal to i, since i / 3 repeats each
			// index three times, so index 10 maps to grey 10.
			greys[i] = (byte) (i / 3);
		}
		TiledImage tiled = new TiledImage() {
			{
				colorInfo = new ColorInfoBuilder().setBitsPerSample(new int[] { 8 })
						.setColorTable(new ColorTable.ColorTableByte(8, greys, 3)).create();
				imageBounds = new ImageBounds(0, 0, 16, 8, 8, 8);
			}

			@Override
			public int[][] getPixels(int x, int y) {
				// Tiles left of x 8 return one row of palette indices; the tile at x 8 returns
				// null, and createImage has to get past it.
				return x < 8 ? new int[][] { { 10, 20, 30, 40, 50, 60, 70, 80 } } : null;
			}
		};
		DCTImage dct = DCT_Utils.createImage(tiled, 0, 0, 16, 8, 90);
		// A single component is expected for an image whose palette holds only greys.
		assertEquals(1, dct.getNf());
	}
}
