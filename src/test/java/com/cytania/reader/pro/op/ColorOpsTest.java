package com.cytania.reader.pro.op;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.color.RGB_ColorSpace.RGB_CS_Type;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

import org.junit.Test;

public class ColorOpsTest {

	@Test
	public void convertsWithIccProfiles() {
		// both profiles RGB: the project's ICC engine; sRGB 128 is 21.6 % linear light
		TiledImage linear = new ICC_ColorConvertOp(Images.rgb(4, 4, 0x808080),
				ICC_Profile.getInstance(ColorSpace.CS_sRGB), ICC_Profile.getInstance(ColorSpace.CS_LINEAR_RGB));
		int[] p = Images.pixel(linear, 3, 2);
		assertEquals(55, p[0], 1);
		assertEquals(p[0], p[2]);
		// other spaces: java.awt's conversion; white has Y = 1, the full sample
		TiledImage xyz = new ICC_ColorConvertOp(Images.rgb(4, 4, 0xffffff), ColorSpace.getInstance(ColorSpace.CS_sRGB),
				ColorSpace.getInstance(ColorSpace.CS_CIEXYZ));
		assertEquals(255, Images.pixel(xyz, 1, 1)[1]);
		TiledImage black = new ICC_ColorConvertOp(Images.rgb(2, 2, 0), ColorSpace.getInstance(ColorSpace.CS_sRGB),
				ColorSpace.getInstance(ColorSpace.CS_CIEXYZ));
		assertEquals(0, Images.pixel(black, 0, 0)[1]);
		// java.awt's grey is linear: one sample of 55
		TiledImage grey = new ICC_ColorConvertOp(Images.rgb(2, 2, 0x808080), ColorSpace.getInstance(ColorSpace.CS_sRGB),
				ColorSpace.getInstance(ColorSpace.CS_GRAY));
		assertArrayEquals(new int[] { 55 }, Images.pixel(grey, 1, 1));
	}

	@Test
	public void cachedConverterConvertsEachNewSample() {
		CachedColorConverter white = new CachedColorConverter(1) {
			protected float[] convert(int[] vs) {
				return new float[] { 255 };
			}
		};
		assertEquals(255, white.get(new int[1])[0], 0);

		// 16-bit samples: (0, 256) and (1, 0) are two colours, not one cached
		CachedColorConverter pair = new CachedColorConverter(2) {
			protected float[] convert(int[] vs) {
				return new float[] { vs[0], vs[1] };
			}
		};
		pair.get(new int[] { 0, 256 });
		assertEquals(1, pair.get(new int[] { 1, 0 })[0], 0);
		// five components: the first one still tells two colours apart
		CachedColorConverter five = new CachedColorConverter(5) {
			protected float[] convert(int[] vs) {
				return new float[] { vs[0] };
			}
		};
		five.get(new int[] { 1, 0, 0, 0, 0 });
		assertEquals(0, five.get(new int[5])[0], 0);
	}

	@Test
	public void convertsBetweenRgbSpaces() {
		// sRGB red lies inside Adobe RGB: (218, 0, 0) there; white stays white
		TiledImage red = new RGB_ColorOp(Images.rgb(4, 4, 0xff0000), RGB_ColorSpace.get(RGB_CS_Type.S_RGB),
				RGB_ColorSpace.get(RGB_CS_Type.ADOBE_RGB));
		int[] p = Images.pixel(red, 2, 2);
		assertEquals(218, p[0], 2);
		assertEquals(0, p[1], 1);
		assertEquals(0, p[2], 1);
		TiledImage white = new RGB_ColorOp(Images.rgb(2, 2, 0xffffff), RGB_ColorSpace.get(RGB_CS_Type.S_RGB),
				RGB_ColorSpace.get(RGB_CS_Type.ADOBE_RGB));
		assertEquals(255, Images.pixel(white, 0, 0)[1], 1);
	}
}
