/*
 * Reads a directory's entries through abstract lookups that a subclass supplies (by index, tag,
 * name or all at once) and derives typed values of the common TIFF tags from them. Numeric tags go
 * through ints(tag) and intValue: these widen SHORT and BYTE arrays without sign, and for any
 * other value form they fall back to the entry's valueOffset. A missing entry yields a per-tag
 * default, null, or an object built from that default. Enum-like results come from the static get
 * methods of the type classes, which receive the raw code.
 */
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
		// The array form decides the conversion: short -1 becomes 65535, and byte -1 becomes 255.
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
			// Any other result, null included, gives a one-element array holding the 4 value bytes
			// as a number, truncated to int.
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
		// An empty array also yields the default, and only the first element counts: an ImageWidth
		// of [640] gives 640.
		return v == null || v.length == 0 ? defaultValue : v[0];
	}

	private String string(int tag) {
		IFD_Entry entry = entryByTag(tag);
		// Expects an ASCII (type 2) entry, for which Getter.value returns the text up to the first
		// zero byte.
		return entry == null ? null : (String) entry.get.value();
	}

	public String make() {
		return string(IFDEntryTagNumbers.Make);
	}

	public String model() {
		return string(IFDEntryTagNumbers.Model);
	}

	public int imageWidth() {
		return intValue(IFDEntryTagNumbers.ImageWidth, 0);
	}

	public int imageHeight() {
		return intValue(IFDEntryTagNumbers.ImageLength, 0);
	}

	public int[] bitsPerSample() {
		int[] v = ints(IFDEntryTagNumbers.BitsPerSample);
		// A missing entry counts as one sample of 1 bit.
		return v == null ? new int[] { 1 } : v;
	}

	public Compression compression() {
		// A missing entry gives code 1.
		return Compression.get(TiffCompression.TYPE, intValue(IFDEntryTagNumbers.Compression, 1));
	}

	/**
	 * @return the photometric interpretation; black is zero when the entry is missing
	 */
	public PhotometricInterpretation photometricInterpretation() {
		return PhotometricInterpretation.get(intValue(IFDEntryTagNumbers.PhotometricInterpretation, 1));
	}

	public FillOrder fillOrder() {
		return FillOrder.get(intValue(IFDEntryTagNumbers.FillOrder, 1));
	}

	public PlanarConfiguration planarConfiguration() {
		return PlanarConfiguration.get(intValue(IFDEntryTagNumbers.PlanarConfiguration_2, 1));
	}

	public T4Options t4Options() {
		// Presence is checked first, so a missing entry gives null rather than T4Options.get(0),
		// while a present but empty entry gives T4Options.get(0).
		return entryByTag(IFDEntryTagNumbers.T4Options) == null ? null : T4Options.get(intValue(IFDEntryTagNumbers.T4Options, 0));
	}

	public T6Options t6Options() {
		return entryByTag(IFDEntryTagNumbers.T6Options) == null ? null : T6Options.get(intValue(IFDEntryTagNumbers.T6Options, 0));
	}

	public TagValue newSubfileType() {
		// A missing entry gives a TagValue of 0.
		return new TagValue(intValue(IFDEntryTagNumbers.NewSubfileType, 0));
	}

	/**
	 * @return rows per strip, or 0 when the entry is missing
	 */
	public int rowsPerStrip() {
		return intValue(IFDEntryTagNumbers.RowsPerStrip, 0);
	}

	public int[] stripOffsets() {
		return ints(IFDEntryTagNumbers.StripOffsets);
	}

	public int[] stripByteCounts() {
		return ints(IFDEntryTagNumbers.StripByteCounts);
	}

	public int[] tileOffsets() {
		return ints(IFDEntryTagNumbers.TileOffsets);
	}

	public int[] tileByteCounts() {
		return ints(IFDEntryTagNumbers.TileByteCounts);
	}

	public int tileWidth() {
		return intValue(IFDEntryTagNumbers.TileWidth, 0);
	}

	public int tileHeight() {
		return intValue(IFDEntryTagNumbers.TileLength, 0);
	}

	public int horizontalPredictor() {
		// A missing entry gives 1.
		return intValue(IFDEntryTagNumbers.HorizontalPredictor, 1);
	}

	public int jpegSOI() {
		return intValue(IFDEntryTagNumbers.JPEGInterchangeFormat, 0);
	}

	public int jpegDataLength() {
		return intValue(IFDEntryTagNumbers.JPEGInterchangeFormatLength, 0);
	}

	public byte[] jpegTables() throws IOException {
		IFD_Entry entry = entryByTag(IFDEntryTagNumbers.JPEGTables);
		// rawValue trims the stored bytes to the type size times the count.
		return entry == null ? null : entry.get.rawValue();
	}
}
