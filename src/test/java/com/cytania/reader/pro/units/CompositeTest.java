/*
 * Checks options that combine the current image with one kept earlier. ImageStateOption keeps an
 * image, ImageSwithOption swaps it in, and the blend, arithmetic and average options mix two flat
 * 32x32 images. Since each image is one colour, a single pixel stands for the whole result.
 */
package com.cytania.reader.pro.units;

import static com.cytania.reader.pro.units.Chain.px;
import static com.cytania.reader.pro.units.Chain.rgb;
import static com.cytania.reader.pro.units.Chain.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.BlendOp;
import com.cytania.reader.pro.op.ImageArithmOp;
import com.cytania.reader.pro.options.BlendOption;
import com.cytania.reader.pro.options.ImageArithmOption;
import com.cytania.reader.pro.options.ImageStateOption;
import com.cytania.reader.pro.options.ImageSwithOption;
import com.cytania.reader.pro.options.PixelAverageOption;

import org.junit.Test;

public class CompositeTest {

	static TiledImage flat(int r, int g, int b) throws Exception {
		// The image is 32x32 in 16x16 tiles, with the same three samples at every pixel.
		return rgb(32, 32, 16, (x, y, c) -> c == 0 ? r : c == 1 ? g : b);
	}

	@Test
	public void blendArithmeticAverageAndStates() throws Exception {
		TiledImage red = flat(200, 0, 0), blue = flat(0, 0, 100);
		// the state keeps red; a switch to it keeps the image it replaces
		ImageStateOption state = new ImageStateOption();
		// The state passes its input through as the same object.
		assertSame(red, run(red, state));
		ImageSwithOption swith = new ImageSwithOption(state);
		// The switch returns the state's red and keeps blue, the image it replaced, for getImage.
		assertSame(red, run(blue, swith));
		assertSame(blue, swith.getImage());

		// blue over the saved red; then blue (opacity 0.5) as the backdrop under red:
		// (1 - 0.5) red + 0.5 B(blue, red)
		assertArrayEquals(new int[] { 0, 0, 100 }, px(run(blue, new BlendOption(BlendOp.BLEND_MODE_NORMAL, state, false)), 20, 20));
		// Red: 0.5 x 200 + 0.5 x (200 x 0 / 255) = 100.
		assertEquals(100, px(run(blue, new BlendOption(BlendOp.BLEND_MODE_MULTIPLY, state, true, 0.5f, 1f)), 20, 20)[0]);
		// Red is 0.5 x 200 + 0.5 x screen(200, 0) = 200, and blue is 0.5 x 0 + 0.5 x screen(0,
		// 100) = 50.
		int[] screen = px(run(blue, new BlendOption(BlendOp.BLEND_MODE_SCREEN, state, true, 0.5f, 1f)), 20, 20);
		assertEquals(200, screen[0]);
		assertEquals(50, screen[2], 1);

		// Samples add channel by channel: 0 + 200, 0 + 0 and 100 + 0.
		assertArrayEquals(new int[] { 200, 0, 100 }, px(run(blue, new ImageArithmOption(ImageArithmOp.TYPE_ADD, state)), 20, 20));
		// Red is 250 - 200 = 50, and green and blue lose 0.
		assertArrayEquals(new int[] { 50, 10, 10 }, px(run(flat(250, 10, 10), new ImageArithmOption(ImageArithmOp.TYPE_SUB, state)), 5, 5));
		// a quarter of blue, three quarters of red
		assertArrayEquals(new int[] { 150, 0, 25 }, px(run(blue, new PixelAverageOption(0.25f, red)), 20, 20));
	}
}
