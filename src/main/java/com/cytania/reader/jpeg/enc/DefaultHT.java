package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.DHTMarker;

import javax.imageio.plugins.jpeg.JPEGHuffmanTable;

/**
 * The Huffman tables of T.81 Annex K.3.
 */
public class DefaultHT {

	/**
	 * @return a DHT segment with the DC and AC tables for luminance (Th 0) and chrominance (Th 1)
	 */
	public static DHTMarker createDHTMarker() {
		DHTMarker dht = new DHTMarker();
		dht.addTable(create(0, 0, JPEGHuffmanTable.StdDCLuminance));
		dht.addTable(create(1, 0, JPEGHuffmanTable.StdACLuminance));
		dht.addTable(create(0, 1, JPEGHuffmanTable.StdDCChrominance));
		dht.addTable(create(1, 1, JPEGHuffmanTable.StdACChrominance));
		return dht;
	}

	private static HuffmanTable create(int tc, int th, JPEGHuffmanTable table) {
		short[] lengths = table.getLengths();
		short[] values = table.getValues();
		int[] bits = new int[17];
		int[] huffval = new int[values.length];
		for (int i = 0; i < lengths.length; i++) {
			bits[i + 1] = lengths[i];
		}
		for (int i = 0; i < values.length; i++) {
			huffval[i] = values[i];
		}
		return new HuffmanTable(tc, th, bits, huffval);
	}
}
