package com.cytania.reader.tiff;

import com.cytania.reader.Compression;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.ResolutionUnit;
import com.cytania.uio.blob.IBlob;

/**
 * Sets the values of the common tags. Entries are made in the byte order set on IFDEntryFactory.
 */
public abstract class IFDSetter {
	/**
	 * The values set so far
	 */
	final IFDGetter get;

	protected IFDSetter(IFDGetter get) {
		this.get = get;
	}

	/**
	 * Adds the entry, replacing one with the same tag.
	 */
	public abstract void put(IFD_Entry entry);

	public void width(int width) {
		put(IFDEntryFactory.createWidth(width));
	}

	public void height(int height) {
		put(IFDEntryFactory.createHeight(height));
	}

	public void photometricInterpretation(PhotometricInterpretation pi) {
		put(IFDEntryFactory.createPhotometricInterpretation(pi));
	}

	public void samplesPerPixel(short samplesPerPixel) {
		put(IFDEntryFactory.createSamplesPerPixel(samplesPerPixel));
	}

	/**
	 * Sets the same bits for each of the samples per pixel set before.
	 */
	public void bitsPerSample(int bits) {
		short[] values = new short[Math.max(1, get.intValue(IFDEntryTagNumbers.SamplesPerPixel, 1))];
		java.util.Arrays.fill(values, (short) bits);
		put(IFDEntryFactory.createBitsPerSample(values));
	}

	public void orientation(Orientation orientation) {
		put(IFDEntryFactory.createShorts(IFDEntryTagNumbers.Orientation, orientation.value));
	}

	public void compression(Compression compression) {
		put(IFDEntryFactory.createCompression(compression));
	}

	public void xResolution(Rational r) {
		put(IFDEntryFactory.createRational(IFDEntryTagNumbers.XResolution, r));
	}

	public void yResolution(Rational r) {
		put(IFDEntryFactory.createRational(IFDEntryTagNumbers.YResolution, r));
	}

	public void resolutionUnit(ResolutionUnit unit) {
		put(IFDEntryFactory.createShorts(IFDEntryTagNumbers.ResolutionUnit, unit.value));
	}

	public void jpegTables(byte[] tables) {
		put(IFDEntryFactory.createBytes(IFDEntryTagNumbers.JPEGTables, 7, tables));
	}

	public void strips(IBlob[] strips, int rowsPerStrip) {
		IFD_Entry[] entries = IFDEntryFactory.createStrips(strips, rowsPerStrip);
		for (IFD_Entry entry : entries) {
			put(entry);
		}
	}
}
