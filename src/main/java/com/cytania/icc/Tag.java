/*
 * Holds the decoded contents of ICC profile tags. Each nested subclass is a plain field container
 * for one tag type and carries the TagTypeI it was read as. The base class keeps that type plus
 * the reserved field. CLUT allocates its grid points up front from the channel and grid counts,
 * and ICurve is the curve contract behind the curve arrays of LutAtoB.
 */
package com.cytania.icc;

import java.text.NumberFormat;

/**
 * An ICC profile tag as read by a TagReader. The nested classes hold the data of the tag types.
 */
public abstract class Tag {

	/** Format of the values in toString(). */
	static final NumberFormat numberFormat = NumberFormat.getInstance();

	/**
	 * Several tag types can share one subclass (Lut serves both mft1 and mft2, and S15Fixed16Array
	 * serves three types per its comment), so this field is what tells them apart.
	 */
	TagTypeI type;
	long reserved;

	protected Tag(TagTypeI type) {
		this.type = type;
	}

	/**
	 * One-dimensional transfer function over 0..1.
	 */
	public interface ICurve {
		float get(float x);

		ICurve inverse();
	}

	/**
	 * Colour lookup table: one point per grid node, each holding the output channel values.
	 */
	public static class CLUT {
		static class Point {
			final float[] values;

			Point(int outChannels) {
				values = new float[outChannels];
			}
		}

		int outputChannels;
		Point[] points;

		/**
		 * Allocates as many points as the product of the first inChannels grid sizes, each with
		 * outChannels zeroed values. For example, 3 inputs with 17 nodes each and 4 outputs give
		 * 17*17*17 = 4913 points of 4 floats. gridPoints needs at least inChannels entries, and
		 * with zero inputs the table holds a single point.
		 */
		CLUT(int inChannels, int[] gridPoints, int outChannels) {
			this.outputChannels = outChannels;
			int n = 1;
			for (int i = 0; i < inChannels; i++) {
				n *= gridPoints[i];
			}
			points = new Point[n];
			for (int i = 0; i < n; i++) {
				points[i] = new Point(outChannels);
			}
		}
	}

	public static class Data extends Tag {
		int dataFlag;
		byte[] data;

		Data(TagTypeI type) {
			super(type);
		}
	}

	public static class Signature extends Tag {
		long signature;

		Signature(TagTypeI type) {
			super(type);
		}
	}

	public static class Text extends Tag {
		byte[] data;

		Text(TagTypeI type) {
			super(type);
		}
	}

	/**
	 * lut8Type (mft1) and lut16Type (mft2).
	 */
	public static class Lut extends Tag {
		int inputChannels, outputChannels, gridPoints, padding, inputEntries, outputEntries;
		float e00, e01, e02, e10, e11, e12, e20, e21, e22;
		float[] inputTable, clutValues, outputTable;
		CLUT clut;

		Lut(TagTypeI type) {
			super(type);
		}
	}

	/**
	 * lutAToBType (mAB).
	 */
	public static class LutAtoB extends Tag {
		int inputChannels, outputChannels, padding;
		long offsetBCurves, offsetMatrix, offsetMCurves, offsetClut, offsetACurves;
		ICurve[] aCurves, bCurves, mCurves;
		/**
		 * Allocated at 12 values up front, while the curve arrays and clut stay null until
		 * something sets them.
		 */
		float[] matrix = new float[12];
		CLUT clut;

		LutAtoB() {
			// The only subclass whose type is fixed here instead of being passed in by the caller.
			super(TagType.LUT_A_TO_B);
		}
	}

	public static class NamedColor2 extends Tag {
		long vendorFlag;
		int colorCount, deviceCoordinateCount;
		/**
		 * Both arrays are preallocated at 32 bytes.
		 */
		byte[] prefix = new byte[32], suffix = new byte[32];
		byte[][] rootNames;
		long[][] pcsCoordinates, deviceCoordinates;

		NamedColor2(TagTypeI type) {
			super(type);
		}
	}

	public static class ColorantTable extends Tag {
		int count;
		String[] names;
		int[] pcsValue1, pcsValue2, pcsValue3;

		ColorantTable(TagTypeI type) {
			super(type);
		}
	}

	public static class ColorantOrder extends Tag {
		int count;
		int[] order;

		ColorantOrder(TagTypeI type) {
			super(type);
		}
	}

	public static class MultiLocalizedUnicode extends Tag {
		int recordCount;
		long recordSize;
		int[] languageCodes, countryCodes, stringLengths;
		long[] stringOffsets;
		String[] strings;

		MultiLocalizedUnicode(TagTypeI type) {
			super(type);
		}
	}

	public static class DateTime extends Tag {
		DateTimeNumber dateTime;

		DateTime(TagTypeI type) {
			super(type);
		}
	}

	public static class Measurement extends Tag {
		int observer, geometry, illuminant;
		float[] backing = new float[3];
		float flare;

		Measurement(TagTypeI type) {
			super(type);
		}
	}

	public static class ChromaticityType extends Tag {
		int channelCount, colorantType;
		float[] coordinates;

		ChromaticityType(TagTypeI type) {
			super(type);
		}
	}

	public static class ViewingConditions extends Tag {
		float[] illuminant = new float[3], surround = new float[3];
		int illuminantType;

		ViewingConditions(TagTypeI type) {
			super(type);
		}
	}

	public static class UInt8Array extends Tag {
		int[] values;

		UInt8Array(TagTypeI type) {
			super(type);
		}
	}

	public static class UInt16Array extends Tag {
		int[] values;

		UInt16Array(TagTypeI type) {
			super(type);
		}
	}

	public static class UInt32Array extends Tag {
		long[] values;

		UInt32Array(TagTypeI type) {
			super(type);
		}
	}

	public static class UInt64Array extends Tag {
		long[] values;

		UInt64Array(TagTypeI type) {
			super(type);
		}
	}

	/**
	 * s15Fixed16ArrayType, u16Fixed16ArrayType and XYZType.
	 */
	public static class S15Fixed16Array extends Tag {
		float[] values;

		S15Fixed16Array(TagTypeI type) {
			super(type);
		}
	}
}
