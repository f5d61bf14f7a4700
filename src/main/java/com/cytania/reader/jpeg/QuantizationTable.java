package com.cytania.reader.jpeg;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Quantization table of a DQT segment: the 64 values in zig-zag (file) order and as an 8x8
 * matrix in natural order.
 */
public class QuantizationTable {

	static final boolean DEBUG = false, flowFlag = false;

	/** Precision: 0 = 8-bit values, 1 = 16-bit values */
	final int Pq;
	/** Table destination identifier */
	final int Tq;
	final int[] zigzagValues;
	final int[][] matrix = new int[8][8];

	/**
	 * @param pq precision (0 = 8 bit, 1 = 16 bit)
	 * @param tq table destination identifier
	 * @param values 64 values in zig-zag order
	 */
	public QuantizationTable(int pq, int tq, int[] values) {
		Pq = pq;
		Tq = tq;
		zigzagValues = values;
		for (int k = 0; k < 64; k++) {
			matrix[JpegEntropyDecoder.deZZ[k][0]][JpegEntropyDecoder.deZZ[k][1]] = values[k];
		}
	}

	/**
	 * @return the values in zig-zag order
	 */
	public int[] getQnt() {
		return zigzagValues;
	}

	public int getPq() {
		return Pq;
	}

	public int getTq() {
		return Tq;
	}

	/**
	 * Writes Pq/Tq and the values as in a DQT segment.
	 */
	public void writeQT(DataOutput out) throws IOException {
		out.write(Pq << 4 | Tq);
		for (int v : zigzagValues) {
			if (Pq == 0) {
				out.write(v);
			} else {
				out.writeShort(v);
			}
		}
	}
}
