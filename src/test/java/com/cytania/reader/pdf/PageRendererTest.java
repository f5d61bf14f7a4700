package com.cytania.reader.pdf;

import static com.cytania.reader.pdf.ContentStreamHandler.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytania.function.ExponentialFunction;
import com.cytania.function.Range;
import com.cytania.java.geom.FRectangle;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class PageRendererTest {

	/**
	 * A 200 x 100 page whose content is run operator by operator on the handler: the operator
	 * names are hidden, so the content string stays empty.
	 */
	static class TestPage extends PageSource {
		public FRectangle getBoundingBox() {
			return new FRectangle(0, 0, 200, 100);
		}

		public String getContents() {
			return "";
		}

		@Override
		ContentStreamHandler createPDF_Graphics(GraphicsTarget target, float scale) {
			ContentStreamHandler h = super.createPDF_Graphics(target, scale);
			// blue line, 4 wide; then a square filled with no fill colour set: black, not the stroke colour
			h.run(STROKE_RGB, "0 0 1");
			h.run(LINE_WIDTH, "4");
			h.run(MOVE, "100 10");
			h.run(LINE, "190 90");
			h.run(STROKE, "");
			h.run(RECTANGLE, "10 60 30 30");
			h.run(FILL, "");
			h.run(FILL_RGB, "1 0 0");
			h.run(RECTANGLE, "10 10 80 40");
			h.run(FILL, "");
			// a 4 x 3 RGB image XObject (8 bits) on 140..180 x 5..35
			byte[] samples = new byte[36];
			for (int i = 0; i < 12; i++) {
				samples[3 * i] = (byte) (i * 20);
				samples[3 * i + 2] = (byte) 255;
			}
			h.run(SAVE, "");
			h.concatMatrix(40, 0, 0, 30, 140, 5);
			h.drawImage(h.createImage(4, 3, 8, ColorSpaces.getDeviceRGB(), samples));
			h.run(RESTORE, "");
			// axial shading red to blue from x 50 to 90, clipped to 50..90 x 55..95
			AxialShading s = new AxialShading(null, new PdfObject.DictionaryObject(new PdfObject.NamedObject[0]));
			s.coords = new float[] { 50, 0, 90, 0 };
			s.function = new ExponentialFunction(Range.create(1, 0, 1), null, 1, new float[] { 1, 0, 0 }, new float[] { 0, 0, 1 });
			s.colorSpace = ColorSpaces.getDeviceRGB();
			h.run(SAVE, "");
			h.run(RECTANGLE, "50 55 40 40");
			h.run(CLIP, "");
			h.run(END_PATH, "");
			h.paintShading(s);
			h.run(RESTORE, "");
			return h;
		}
	}

	/**
	 * The colour at page point (x, y), within tolerance of 24 per channel.
	 */
	private static void assertColor(int rgb, BufferedImage img, int x, int y) {
		int p = img.getRGB(x, 99 - y);
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Integer.toHexString(p) + " at " + x + "," + y, Math.abs((p >> shift & 255) - (rgb >> shift & 255)) <= 24);
		}
	}

	@Test
	public void rendersPageBuiltInCode() {
		BufferedImage img = (BufferedImage) new PageRenderer(new TestPage()).render(1);
		assertEquals(200, img.getWidth());
		assertEquals(100, img.getHeight());
		assertColor(0xffffff, img, 5, 95);
		assertColor(0xff0000, img, 50, 30);
		assertColor(0x000000, img, 25, 75);
		assertColor(0x0000ff, img, 145, 50);
		assertColor(0xffffff, img, 145, 56);
		// image pixels (0, 0) top left and (3, 2) bottom right
		assertColor(0x0000ff, img, 145, 30);
		assertColor(0xdc00ff, img, 175, 10);
		// shading: red at its start, half way purple, blue at its end; nothing outside the clip
		assertColor(0xff0000, img, 50, 75);
		assertColor(0x800080, img, 70, 75);
		assertColor(0x0000ff, img, 89, 75);
		assertColor(0xffffff, img, 70, 97);
	}

	/**
	 * A panel given another page drops the page it rendered and the old page's crop box.
	 */
	@Test
	public void panelTakesAnotherPage() {
		PagePanel panel = new PagePanel(new TestPage());
		panel.renderPage();
		panel.setPageSource(new PageSource() {
			public FRectangle getBoundingBox() {
				return new FRectangle(0, 0, 50, 40);
			}

			public String getContents() {
				return "";
			}
		});
		assertFalse(panel.isReady());
		assertEquals(50, panel.getCropBox().width, 0);
	}
}
