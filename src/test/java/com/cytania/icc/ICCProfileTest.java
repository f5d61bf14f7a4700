/*
 * Checks ICCProfile against the platform's built-in profiles: tag values are compared with raw tag
 * bytes or the platform's accessors, transforms with ColorSpace, and three tag readers get
 * hand-built bytes starting after the tag signature.
 */
package com.cytania.icc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.color.ICC_ProfileGray;
import java.awt.color.ICC_ProfileRGB;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ICCProfileTest {

	static Tag tag(ICCProfile p, String sig) {
		return p.tags.get(TagType.create(TagType.toValue(sig)));
	}

	/**
	 * Reads a big-endian unsigned 16-bit value at i and scales it to 0..1.
	 */
	static float u16(byte[] b, int i) {
		return ((b[i] & 0xff) << 8 | b[i + 1] & 0xff) / 65535f;
	}

	@Test
	public void readsHeaderAndTags() throws IOException {
		ICC_ProfileRGB srgb = (ICC_ProfileRGB) ICC_Profile.getInstance(ColorSpace.CS_sRGB);
		ICCProfile p = new ICCProfile(srgb);
		assertEquals(ICCProfile.RGB, p.colorSpace);
		float[][] m = srgb.getMatrix();
		// rXYZ holds the first column of the profile's matrix.
		assertArrayEquals(new float[] { m[0][0], m[1][0], m[2][0] }, ((Tag.S15Fixed16Array) tag(p, "rXYZ")).values, 1e-4f);
		short[] trc = srgb.getTRC(ICC_ProfileRGB.REDCOMPONENT);
		// Entries are taken as evenly spaced over 0..1, entry 512 lying at 512/1023.
		assertEquals((trc[512] & 0xffff) / 65535f, ((Curve) tag(p, "rTRC")).get(512 / 1023f), 1e-5f);
		float[] chrm = ((Tag.ChromaticityType) tag(p, "chrm")).coordinates;
		assertArrayEquals(new float[] { 0.64f, 0.33f, 0.30f, 0.60f, 0.15f, 0.06f }, chrm, 1e-3f);

		ICC_ProfileGray gray = (ICC_ProfileGray) ICC_Profile.getInstance(ColorSpace.CS_GRAY);
		assertEquals(gray.getGamma(), ((Curve) tag(new ICCProfile(gray), "kTRC")).values[0], 1e-3f);

		ICC_Profile linear = ICC_Profile.getInstance(ColorSpace.CS_LINEAR_RGB);
		byte[] cprt = linear.getData((int) TagType.toValue("cprt"));
		// The text tag's data excludes the first 8 bytes of the raw tag, its type signature and
		// reserved field.
		assertArrayEquals(Arrays.copyOfRange(cprt, 8, cprt.length), ((Tag.Text) tag(new ICCProfile(linear), "cprt")).data);

		// LUTs: a value of the mAB CLUT (after its 20-byte header) and the last mft2 output entry
		ICC_Profile pyccProfile = ICC_Profile.getInstance(ColorSpace.CS_PYCC);
		ICCProfile pycc = new ICCProfile(pyccProfile);
		Tag.LutAtoB a2b = (Tag.LutAtoB) tag(pycc, "A2B0");
		byte[] mab = pyccProfile.getData((int) TagType.toValue("A2B0"));
		// 20 skips the header and 2 more the first 16-bit value, so this is the second value of
		// the first grid point.
		assertEquals(u16(mab, (int) a2b.offsetClut + 22), a2b.clut.points[0].values[1], 1e-6f);
		Tag.Lut b2a = (Tag.Lut) tag(pycc, "B2A0");
		byte[] mft2 = pyccProfile.getData((int) TagType.toValue("B2A0"));
		assertEquals(u16(mft2, mft2.length - 2), b2a.outputTable[b2a.outputTable.length - 1], 1e-6f);
		Tag.MultiLocalizedUnicode desc = (Tag.MultiLocalizedUnicode) tag(pycc, "desc");
		// Lengths are in bytes and the strings are UTF-16, two bytes a character.
		assertEquals(desc.stringLengths[0] / 2, desc.strings[0].length());
	}

	@Test
	public void transformsThroughProfile() throws IOException {
		ColorTransformer t = new ICCProfile(ICC_Profile.getInstance(ColorSpace.CS_sRGB)).getColorTransformer();
		// sRGB white maps to the D50 white of the connection space.
		assertArrayEquals(new float[] { 0.9642f, 1f, 0.8249f }, t.toPCS(new float[] { 1, 1, 1 }, new float[3]), 1e-3f);
		float[] rgb = { 0.2f, 0.5f, 0.8f };
		float[] xyz = t.toPCS(rgb, new float[3]);
		assertArrayEquals(ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(rgb), xyz, 1e-3f);
		assertArrayEquals(rgb, t.fromPCS(xyz, new float[3]), 1e-3f);

		// sRGB transfer function as a parametric curve (type 3)
		ColorTransformer k = new CurveTransformer(new ParametricCurve(3, new float[] { 2.4f, 1 / 1.055f, 0.055f / 1.055f, 1 / 12.92f, 0.04045f }));
		// 0.5 is above the threshold 0.04045, so the power branch applies: ((0.5 + 0.055) /
		// 1.055)^2.4 ≈ 0.214.
		float y = k.toPCS(new float[] { 0.5f }, new float[1])[0];
		assertEquals(0.214f, y, 1e-3f);
		assertEquals(0.5f, k.fromPCS(new float[] { y }, new float[1])[0], 1e-3f);
	}

	@Test(expected = IOException.class)
	public void rejectsTruncatedCurve() throws IOException {
		// curv tag of 20 bytes claiming 1024 entries
		byte[] data = { 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// The size 20 includes the 4-byte signature, leaving the 16 bytes given: 4 reserved, a
		// count of 0x400 = 1024, and room for only 4 two-byte entries.
		TagType.CURVE_TYPE.getTagReader().readTag(20, new ByteArrayInputStream(data));
	}

	@Test
	public void readsNamedColors() throws IOException {
		// ncl2 after its signature: 2 colours of 1 device coordinate, 32-byte prefix and suffix,
		// then per colour a 32-byte name, 3 PCS and 1 device uInt16
		byte[] data = new byte[160];
		// The colour count is the 4 bytes at 8..11 and the device coordinate count those at
		// 12..15, after 4 reserved bytes and 4 flag bytes.
		data[11] = 2;
		data[15] = 1;
		byte[] second = { 0x11, 0x11, 0x22, 0x22, 0x33, 0x33, 0x44, 0x44 };
		// 80 header bytes, 40 for the first colour and 32 for the second one's name.
		System.arraycopy(second, 0, data, 80 + 40 + 32, 8);
		Tag.NamedColor2 t = (Tag.NamedColor2) TagType.NAMED_COLOR_2_TYPE.getTagReader().readTag(164, new ByteArrayInputStream(data));
		assertArrayEquals(new long[] { 0x1111, 0x2222, 0x3333 }, t.pcsCoordinates[1]);
		assertEquals(0x4444, t.deviceCoordinates[1][0]);
	}

	@Test
	public void readsLut8WithFixedTableSizes() throws IOException {
		// mft1 after its signature: 1 input, 1 output, 2 grid points, matrix, then 256 input
		// entries, 2 CLUT values and 256 output entries with no entry counts before them
		byte[] data = new byte[44 + 256 + 2 + 256];
		// Input and output channel counts at 4 and 5, grid points at 6; the 36 matrix bytes end at
		// 43.
		data[4] = 1;
		data[5] = 1;
		data[6] = 2;
		data[44 + 255] = (byte) 255;
		// With 2 grid points and one output the CLUT has 2 entries; this sets the second to 255.
		data[44 + 256 + 1] = (byte) 255;
		data[data.length - 1] = (byte) 255;
		// The size adds the 4-byte signature that data leaves out.
		Tag.Lut t = (Tag.Lut) TagType.LUT8.getTagReader().readTag(data.length + 4, new ByteArrayInputStream(data));
		assertEquals(256, t.inputTable.length);
		assertEquals(1f, t.inputTable[255], 0);
		assertEquals(1f, t.clut.points[1].values[0], 0);
		assertEquals(1f, t.outputTable[255], 0);
	}
}
