/*
 * Maps the four-character ICC tag type signatures to reader factories. Each constant packs its
 * signature into a long and hands out a fresh TagReader tagged with itself. create looks a long
 * value up among the constants and falls back to an Unknown value object whose getTagReader
 * returns null, so callers must expect no reader for unrecognised signatures.
 */
package com.cytania.icc;

import java.util.function.Supplier;

/**
 * The tag type signatures of ICC.1 that have a reader.
 */
public enum TagType implements TagTypeI {
	CHROMATICITY_TYPE("chrm", ChromaticityTypeReader::new),
	COLORANT_ORDER_TYPE("clro", ColorantOrderReader::new),
	COLORANT_TABLE_TYPE("clrt", ColorantTableReader::new),
	CURVE_TYPE("curv", CurveReader::new),
	DATA_TYPE("data", DataReader::new),
	DATE_TIME_TYPE("dtim", DateTimeReader::new),
	/**
	 * LUT8 and LUT16 share LutReader; the type that getTagReader stores in the reader is what
	 * distinguishes them.
	 */
	LUT8("mft1", LutReader::new),
	LUT16("mft2", LutReader::new),
	LUT_A_TO_B("mAB ", LutAtoBReader::new),
	MEASUREMENT_TYPE("meas", MeasurementReader::new),
	MULTI_LOCALIZED_UNICODE("mluc", MultiLocalizedUnicodeTagReader::new),
	NAMED_COLOR_2_TYPE("ncl2", NamedColor2TagReader::new),
	PARAMETRIC_CURVE_TYPE("para", ParametricCurveTagReader::new),
	S_15_FIXED_16_ARRAY_TYPE("sf32", S15Fixed16ArrayTagReader::new),
	SIGNATURE_TYPE("sig ", SignatureTagReader::new),
	TEXT_TYPE("text", TextTagReader::new),
	U_16_FIXED_16_ARRAY_TYPE("uf32", U16Fixed16ArrayTagReader::new),
	U_INT_8_ARRAY_TYPE("ui08", UInt8ArrayReader::new),
	U_INT_16_ARRAY_TYPE("ui16", UInt16ArrayTagReader::new),
	U_INT_32_ARRAY_TYPE("ui32", UInt32ArrayTagReader::new),
	U_INT_64_ARRAY_TYPE("ui64", UInt64ArrayReader::new),
	VIEWING_CONDITIONS_SIG("view", ViewingConditionsReader::new),
	/**
	 * Shares its reader with S_15_FIXED_16_ARRAY_TYPE.
	 */
	XYZ_TYPE("XYZ ", S15Fixed16ArrayTagReader::new);

	private final long value;
	private final Supplier<TagReader> readers;

	TagType(String signature, Supplier<TagReader> readers) {
		this.value = toValue(signature);
		this.readers = readers;
	}

	public long getValue() {
		return value;
	}

	public String getSignature() {
		return toSignature(value);
	}

	public String getDescription() {
		return name();
	}

	/**
	 * A new reader for this type.
	 */
	public TagReader getTagReader() {
		// A new reader per call, so no reader state is shared between tags; the type is assigned
		// after construction because the suppliers take no arguments.
		TagReader reader = readers.get();
		reader.type = this;
		return reader;
	}

	/**
	 * The type with this signature; a signature without a reader (e.g. a tag signature) gives a
	 * value object that has no reader.
	 */
	public static TagTypeI create(long value) {
		// Linear scan over the constants; the first match wins.
		for (TagType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return new Unknown(value);
	}

	/**
	 * Packs the first four chars big-endian, e.g. "curv" gives 0x63757276; a shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	static long toValue(String signature) {
		long v = 0;
		for (int i = 0; i < 4; i++) {
			v = (v << 8) | signature.charAt(i);
		}
		return v;
	}

	/**
	 * Inverse of toValue: the first char comes from bits 31..24, the last from bits 7..0.
	 */
	static String toSignature(long value) {
		char[] c = new char[4];
		for (int i = 0; i < 4; i++) {
			c[i] = (char) ((value >> (24 - 8 * i)) & 0xff);
		}
		return new String(c);
	}

	/**
	 * A signature with no reader, compared by value.
	 */
	static final class Unknown implements TagTypeI {
		final long value;

		Unknown(long value) {
			this.value = value;
		}

		public long getValue() {
			return value;
		}

		public String getSignature() {
			return toSignature(value);
		}

		public String getDescription() {
			return getSignature();
		}

		public TagReader getTagReader() {
			return null;
		}

		/**
		 * Value equality, so two Unknowns created for the same signature are equal and, with the
		 * matching hashCode, work as map keys.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof Unknown && ((Unknown) o).value == value;
		}

		@Override
		public int hashCode() {
			return Long.hashCode(value);
		}
	}
}
