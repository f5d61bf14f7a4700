/*
 * Parses a profile's bytes into a colour-space signature and a map from tag signature to parsed
 * tag. The constructor reads the header's colour space, then the tag table, and parses each tag
 * from its own slice of the data. getColorTransformer then chooses a transformer by colour space
 * and by the kinds of tags found.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;

/**
 * An ICC profile read from its data: header, tag table and the tags that have a reader.
 */
public class ICCProfile {

	static final long RGB = TagType.toValue("RGB "), GRAY = TagType.toValue("GRAY");

	static final TagTypeI R_XYZ = TagType.create(TagType.toValue("rXYZ")),
			G_XYZ = TagType.create(TagType.toValue("gXYZ")),
			B_XYZ = TagType.create(TagType.toValue("bXYZ")),
			R_TRC = TagType.create(TagType.toValue("rTRC")),
			G_TRC = TagType.create(TagType.toValue("gTRC")),
			B_TRC = TagType.create(TagType.toValue("bTRC")),
			K_TRC = TagType.create(TagType.toValue("kTRC"));

	long colorSpace;
	HashMap<TagTypeI, Tag> tags = new HashMap<TagTypeI, Tag>();

	public ICCProfile(ICC_Profile profile) throws IOException {
		byte[] data = profile.getData();
		InputStream in = new ByteArrayInputStream(data);
		in.skip(16); // size, CMM type, version, device class
		colorSpace = IOutils.readUnsignedIntBE(in);
		// Skips on to byte 128, where the tag table starts; 20 bytes have been consumed so far (16
		// skipped plus 4 for the colour space).
		in.skip(128 - 20);
		for (TagEntry e : new TagTable(in).entries) {
			in = new ByteArrayInputStream(data, (int) e.offset, (int) e.size);
			TagReader reader = TagType.create(TagReader.readTypeSignature(in)).getTagReader();
			// Tags whose type has no reader are left out of the map, so lookups for them return
			// null.
			if (reader != null) {
				tags.put(e.type, reader.readTag((int) e.size, in));
			}
		}
	}

	public static ICCProfile createSRGB() {
		try {
			return new ICCProfile(ICC_Profile.getInstance(ColorSpace.CS_sRGB));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Matrix/TRC transformer of an RGB profile, curve transformer of a grey profile, else null.
	 */
	public ColorTransformer getColorTransformer() {
		if (colorSpace == RGB && tags.get(R_XYZ) instanceof Tag.S15Fixed16Array
				&& tags.get(R_TRC) instanceof Tag.ICurve) {
			return new MatrixCurveTransformer(((Tag.S15Fixed16Array) tags.get(R_XYZ)).values,
					((Tag.S15Fixed16Array) tags.get(G_XYZ)).values, ((Tag.S15Fixed16Array) tags.get(B_XYZ)).values,
					(Tag.ICurve) tags.get(R_TRC), (Tag.ICurve) tags.get(G_TRC), (Tag.ICurve) tags.get(B_TRC));
		}
		if (colorSpace == GRAY && tags.get(K_TRC) instanceof Tag.ICurve) {
			return new CurveTransformer((Tag.ICurve) tags.get(K_TRC));
		}
		return null;
	}
}
