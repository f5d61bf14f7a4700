package com.cytania.reader.tiff;

import com.cytania.reader.Compression;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;
import com.cytania.reader.tiff.type.TagValue;

import java.io.IOException;

/**
 * Finds the entries of a directory and reads the values of the common tags.
 */
public abstract class IFDGetter {

	public abstract int entryCount();

	public abstract IFD_Entry entryAt(int index);

	public abstract IFD_Entry entryByTag(int tag);

	public abstract IFD_Entry entryByName(String name);

	public abstract IFD_Entry[] entries();

	public IFD_Entry entry(IFDEntryMeta meta) {
		return entryByTag(meta.getTag());
	}

	/**
	 * @return the value of the entry with the given name (see IFD_Entry.Getter.value()), or null
	 */
	public Object getValue(String name) {
		IFD_Entry entry = entryByName(name);
		return entry == null ? null : entry.get.value();
	}

	/**
	 * Values of a numeric entry as ints; SHORT and BYTE values are unsigned.
	 */
	static int[] ints(IFD_Entry entry) {
		Object v = entry.getValueAsArray();
		int[] r;
		if (v instanceof int[]) {
			r = (int[]) v;
		} else if (v instanceof short[]) {
			short[] s = (short[]) v;
			r = new int[s.length];
			for (int i = 0; i < r.length; i++) {
				r[i] = s[i] & 0xffff;
			}
		} else if (v instanceof byte[]) {
			byte[] b = (byte[]) v;
			r = new int[b.length];
			for (int i = 0; i < r.length; i++) {
				r[i] = b[i] & 0xff;
			}
		} else {
			r = new int[] { (int) entry.valueOffset };
		}
		return r;
	}

	int[] ints(int tag) {
		IFD_Entry entry = entryByTag(tag);
		return entry == null ? null : ints(entry);
	}

	int intValue(int tag, int defaultValue) {
		int[] v = ints(tag);
		return v == null || v.length == 0 ? defaultValue : v[0];
	}

	private String string(int tag) {
		IFD_Entry entry = entryByTag(tag);
		return entry == null ? null : (String) entry.get.value();
	}

	public String make() {
		return string(271);
	}

	public String model() {
		return string(272);
	}

	public int imageWidth() {
		return intValue(256, 0);
	}

	public int imageHeight() {
		return intValue(257, 0);
	}

	public int[] bitsPerSample() {
		int[] v = ints(258);
		return v == null ? new int[] { 1 } : v;
	}

	public Compression compression() {
		return Compression.get(TiffCompression.TYPE, intValue(259, 1));
	}

	/**
	 * @return the photometric interpretation; black is zero when the entry is missing
	 */
	public PhotometricInterpretation photometricInterpretation() {
		return PhotometricInterpretation.get(intValue(262, 1));
	}

	public FillOrder fillOrder() {
		return FillOrder.get(intValue(266, 1));
	}

	public PlanarConfiguration planarConfiguration() {
		return PlanarConfiguration.get(intValue(284, 1));
	}

	public T4Options t4Options() {
		return entryByTag(292) == null ? null : T4Options.get(intValue(292, 0));
	}

	public T6Options t6Options() {
		return entryByTag(293) == null ? null : T6Options.get(intValue(293, 0));
	}

	public TagValue newSubfileType() {
		return new TagValue(intValue(254, 0));
	}

	/**
	 * @return rows per strip, or 0 when the entry is missing
	 */
	public int rowsPerStrip() {
		return intValue(278, 0);
	}

	public int[] stripOffsets() {
		return ints(273);
	}

	public int[] stripByteCounts() {
		return ints(279);
	}

	public int[] tileOffsets() {
		return ints(324);
	}

	public int[] tileByteCounts() {
		return ints(325);
	}

	public int tileWidth() {
		return intValue(322, 0);
	}

	public int tileHeight() {
		return intValue(323, 0);
	}

	public int horizontalPredictor() {
		return intValue(317, 1);
	}

	public int jpegSOI() {
		return intValue(513, 0);
	}

	public int jpegDataLength() {
		return intValue(514, 0);
	}

	public byte[] jpegTables() throws IOException {
		IFD_Entry entry = entryByTag(347);
		return entry == null ? null : entry.get.rawValue();
	}
}
