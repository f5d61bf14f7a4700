/*
 * Builds IFD_Entry objects for common TIFF tags by encoding their values into byte arrays and
 * handing tag, type, count, byte order and the bytes to one shared IFD_EntryFactory. Typed public
 * creators go through createShorts (type 3) or createLongs (type 4), and createRational goes
 * through createBytes. createStrips and createTiles use createBlocks to make an offsets entry that
 * carries the data blobs, plus a byte-counts entry. The byte order is static state, so
 * setByteOrder affects every entry created afterwards anywhere in the program and must be called
 * before the entries are made.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.Compression;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.IBlob;

import java.sql.Blob;
import java.sql.SQLException;

/**
 * Creates the entries of a new image file directory, in the byte order set last.
 */
public class IFDEntryFactory {
	/**
	 * Starts at 19789, the "MM" value named on IFD_Entry.byteOrder; every creator except
	 * createLongs(int, int, int[]) reads it at call time.
	 */
	private static int byteOrder = 19789;
	private static final IFD_EntryFactory factory = new IFD_EntryFactory();

	public static void setByteOrder(int order) {
		byteOrder = order;
	}

	/**
	 * The count is the byte length divided by the type's size, so 8 bytes of type 5 give count 1;
	 * a length that is not a multiple of the size is rounded down. An unknown type counts as size
	 * 1.
	 */
	static IFD_Entry createBytes(int tag, int type, byte[] data) {
		return factory.createEntry(tag, type, data.length / IFDUtils.typeSize(type), byteOrder,
				new IBlob.BaBlob(data));
	}

	/**
	 * Each value is narrowed to short, so 65535 is stored as -1, which reads back as 65535 when
	 * treated as unsigned SHORT; the bits above 16 are dropped.
	 */
	static IFD_Entry createShorts(int tag, int... values) {
		short[] s = new short[values.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) values[i];
		}
		// At least 4 bytes are used, so one short still fills the 4-byte value field: a single
		// value gives 4 bytes with the last two zero, while the count stays 1.
		byte[] data = new byte[Math.max(4, 2 * s.length)];
		Transformer.shortToByte(s, 0, s.length, data, 0, byteOrder == 19789);
		return factory.createEntry(tag, 3, s.length, byteOrder, new IBlob.BaBlob(data));
	}

	static IFD_Entry createLongs(int tag, int... values) {
		return createLongs(byteOrder, tag, values);
	}

	/**
	 * Uses the given order instead of the static one, so IFDUtils.writeIFD can build offset
	 * entries in the output's byte order.
	 */
	static IFD_Entry createLongs(int order, int tag, int[] values) {
		byte[] data = new byte[4 * values.length];
		Transformer.intToByte(values, 0, values.length, data, 0, order == 19789);
		return factory.createEntry(tag, 4, values.length, order, new IBlob.BaBlob(data));
	}

	static IFD_Entry createRational(int tag, Rational r) {
		byte[] data = new byte[8];
		// The two ints from Rational.toIntArray fill 8 bytes, which createBytes turns into one
		// type-5 value (8 / 8 = 1).
		Transformer.intToByte(Rational.toIntArray(r), 0, 2, data, 0, byteOrder == 19789);
		return createBytes(tag, 5, data);
	}

	public static IFD_Entry createWidth(int width) {
		return createLongs(IFDEntryTagNumbers.ImageWidth, width);
	}

	public static IFD_Entry createHeight(int height) {
		return createLongs(IFDEntryTagNumbers.ImageLength, height);
	}

	public static IFD_Entry createFillOrder(FillOrder fillOrder) {
		return createShorts(IFDEntryTagNumbers.FillOrder, fillOrder.value);
	}

	public static IFD_Entry createT4Options(T4Options options) {
		return createLongs(IFDEntryTagNumbers.T4Options, options.value);
	}

	public static IFD_Entry createCompression(Compression compression) {
		return createShorts(IFDEntryTagNumbers.Compression, compression.value);
	}

	public static IFD_Entry createBitsPerSample(short[] bits) {
		// Widening keeps the sign, but createShorts narrows the values back, so the original 16
		// bits are what get stored.
		int[] values = new int[bits.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = bits[i];
		}
		return createShorts(IFDEntryTagNumbers.BitsPerSample, values);
	}

	public static IFD_Entry createSamplesPerPixel(short samplesPerPixel) {
		return createShorts(IFDEntryTagNumbers.SamplesPerPixel, samplesPerPixel);
	}

	public static IFD_Entry createPlanarConfiguration(PlanarConfiguration pc) {
		return createShorts(IFDEntryTagNumbers.PlanarConfiguration_2, pc.value);
	}

	public static IFD_Entry createRowsPerStrip(int rowsPerStrip) {
		return createLongs(IFDEntryTagNumbers.RowsPerStrip, rowsPerStrip);
	}

	public static IFD_Entry createPhotometricInterpretation(PhotometricInterpretation pi) {
		return createShorts(IFDEntryTagNumbers.PhotometricInterpretation, pi.value);
	}

	public static IFD_Entry createExtraSamples(int extraSamples) {
		return createShorts(IFDEntryTagNumbers.ExtraSamples, extraSamples);
	}

	/**
	 * Entries of data blocks: the offsets entry (with the blocks attached; the writer sets the
	 * offsets) and the byte counts entry.
	 */
	private static IFD_Entry[] createBlocks(int offsetsTag, int countsTag, Blob[] blocks) {
		// The offsets stay zero here, and counts[i] matches blocks[i] by index.
		int[] offsets = new int[blocks.length];
		int[] counts = new int[blocks.length];
		for (int i = 0; i < blocks.length; i++) {
			try {
				counts[i] = (int) blocks[i].length();
			} catch (SQLException e) {
				// A failing length() is rethrown unchecked, so callers do not handle SQLException.
				throw new IllegalArgumentException(e);
			}
		}
		IFD_Entry offsetsEntry = createLongs(offsetsTag, offsets);
		for (Blob block : blocks) {
			// Each Blob is cast to IBlob, so a Blob that is not an IBlob throws
			// ClassCastException; the blobs keep the array order, matching the counts.
			offsetsEntry.addElement((IBlob) block);
		}
		return new IFD_Entry[] { offsetsEntry, createLongs(countsTag, counts) };
	}

	/**
	 * @return RowsPerStrip, StripOffsets and StripByteCounts
	 */
	public static IFD_Entry[] createStrips(Blob[] strips, int rowsPerStrip) {
		IFD_Entry[] blocks = createBlocks(IFDEntryTagNumbers.StripOffsets, IFDEntryTagNumbers.StripByteCounts, strips);
		// createBlocks returns the offsets entry at index 0 and the counts entry at index 1.
		return new IFD_Entry[] { createRowsPerStrip(rowsPerStrip), blocks[0], blocks[1] };
	}

	/**
	 * @return TileWidth, TileLength, TileOffsets and TileByteCounts; tiles are taken row by row
	 */
	public static IFD_Entry[] createTiles(Blob[][] tiles, int tileWidth, int tileHeight) {
		// The first pass sizes the array and the second fills it row-major; rows of 3 and 2 tiles
		// give n = 5, with tiles[1][0] at index 3. Rows may differ in length.
		int n = 0;
		for (Blob[] row : tiles) {
			n += row.length;
		}
		Blob[] all = new Blob[n];
		n = 0;
		for (Blob[] row : tiles) {
			for (Blob tile : row) {
				all[n++] = tile;
			}
		}
		IFD_Entry[] blocks = createBlocks(IFDEntryTagNumbers.TileOffsets, IFDEntryTagNumbers.TileByteCounts, all);
		return new IFD_Entry[] { createLongs(IFDEntryTagNumbers.TileWidth, tileWidth), createLongs(IFDEntryTagNumbers.TileLength, tileHeight), blocks[0], blocks[1] };
	}
}
