package com.cytania.reader;

import com.cytania.reader.tiff.TiffCompression;

/**
 * A compression scheme: the format type that names it and its numeric code. The constants use the
 * codes of the TIFF standard (1 none, 7 JPEG, 8 Deflate).
 */
public class Compression {
	public static final Compression TIFF_UNCOMPRESSED = new Compression(TiffCompression.TYPE, TiffCompression.uncompressed);
	public static final Compression TIFF_JPEG = new Compression(TiffCompression.TYPE, TiffCompression.jpeg);
	public static final Compression PNG_DEFLATE = new Compression(TiffCompression.TYPE, TiffCompression.adobe_deflate);

	public final String type;
	public final int value;

	private Compression(String type, int value) {
		this.type = type;
		this.value = value;
	}

	/** @return the compression of the given format type with the given code */
	public static Compression get(String type, int value) {
		return new Compression(type, value);
	}

	@Override
	public String toString() {
		return type + value;
	}
}
