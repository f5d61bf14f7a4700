package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Baseline Huffman encoder of the quantised blocks of DCTImages (T.81 F.1.2). Stripes may be
 * encoded one after the other; finish() pads the last byte with 1 bits and writes EOI.
 */
public class HuffmanEncoder {

	/** [Tc][Th]: DC and AC tables */
	public HuffmanTable[][] huffmanTables = new HuffmanTable[2][4];
	/** makeStats turns the counted symbols into optimal tables */
	public boolean useStats = true;

	private ComponentSpecification[] css;
	/** component index of each block of the MCU */
	private int[] blockComponent;
	private final int[] dcTable = new int[4];
	private final int[] acTable = new int[4];
	private final int[] pred = new int[4];
	private OutputStream out;
	private int bits, bitCount;
	private boolean counting;

	public HuffmanEncoder() {
		clearTables();
	}

	private void clearTables() {
		for (int tc = 0; tc < 2; tc++) {
			for (int th = 0; th < 4; th++) {
				huffmanTables[tc][th] = new HuffmanTable(tc, th);
			}
		}
	}

	public void putComponents(SOFMarker sof) {
		css = sof.getCss();
		blockComponent = sof.nfPtr;
	}

	/**
	 * Takes the table selectors of the components (putComponents first).
	 */
	public void setSOS(SOSMarker sos) {
		for (int i = 0; i < sos.getNs(); i++) {
			for (int c = 0; c < css.length; c++) {
				if (css[c].Ci == sos.getCs(i)) {
					dcTable[c] = sos.getTd(i);
					acTable[c] = sos.getTa(i);
				}
			}
		}
	}

	public void putTables(DHTMarker dht) {
		for (int j = 0; j < dht.getTableCount(); j++) {
			HuffmanTable t = dht.getTable(j);
			huffmanTables[t.Tc][t.Th] = new HuffmanTable(t.Tc, t.Th, t.BITS, t.HUFFVAL);
		}
	}

	public HuffmanTable[][] getHuffmanTables() {
		return huffmanTables;
	}

	public void setOptimizeTables(boolean optimize) {
		useStats = optimize;
	}

	public void setOutput(OutputStream out) {
		this.out = out;
	}

	/**
	 * Counts the symbols the image needs; with useStats they are counted into new tables that
	 * are then made optimal for them (T.81 K.2).
	 */
	public void makeStats(DCTImage img) throws IOException {
		if (useStats) {
			clearTables();
		}
		counting = true;
		encodeImage0(img);
		counting = false;
		Arrays.fill(pred, 0);
		for (HuffmanTable[] row : huffmanTables) {
			for (HuffmanTable t : row) {
				if (useStats && Arrays.stream(t.freq).anyMatch(f -> f > 0)) {
					t.generateOptimalTable();
				}
			}
		}
	}

	/**
	 * Encodes the whole image, then finishes.
	 */
	public void encode(DCTImage img) throws IOException {
		encodeImage0(img);
		finish();
	}

	/**
	 * Encodes the MCUs of the image, continuing the data written so far.
	 */
	public void encodeImage0(DCTImage img) throws IOException {
		for (int my = 0; my < img.getImageHeight(); my++) {
			for (int mx = 0; mx < img.getImageWidth(); mx++) {
				short[][][] mcu = img.getMcu(mx, my);
				for (int b = 0; b < mcu.length; b++) {
					encodeBlock(mcu[b], blockComponent[b]);
				}
			}
		}
	}

	/**
	 * Pads the last byte with 1 bits and writes EOI.
	 */
	public void finish() throws IOException {
		if (bitCount > 0) {
			putBits(0xFF, 8 - bitCount);
		}
		out.write(0xFF);
		out.write(Marker.MARKER_EOI);
		out.flush();
	}

	private void encodeBlock(short[][] block, int c) throws IOException {
		HuffmanTable dc = huffmanTables[0][dcTable[c]];
		HuffmanTable ac = huffmanTables[1][acTable[c]];
		int diff = block[0][0] - pred[c];
		pred[c] = block[0][0];
		put(dc, size(diff));
		putBits(diff, size(diff));
		int run = 0;
		for (int k = 1; k < 64; k++) {
			int v = block[DctBlockBuffer.ZIGZAG[k] >> 3][DctBlockBuffer.ZIGZAG[k] & 7];
			if (v == 0) {
				run++;
				continue;
			}
			for (; run > 15; run -= 16) {
				put(ac, 0xF0);
			}
			put(ac, run << 4 | size(v));
			putBits(v, size(v));
			run = 0;
		}
		if (run > 0) {
			put(ac, 0);
		}
	}

	/** Number of bits of the magnitude */
	private static int size(int v) {
		return 32 - Integer.numberOfLeadingZeros(Math.abs(v));
	}

	private void put(HuffmanTable t, int symbol) throws IOException {
		if (counting) {
			t.freq[symbol]++;
		} else {
			putBits(t.EHUFCO[symbol], t.EHUFSI[symbol]);
		}
	}

	/**
	 * Writes the low n bits of v, a negative v as v - 1 (F.1.2.1), stuffing a 0 after each 0xFF.
	 */
	private void putBits(int v, int n) throws IOException {
		if (counting) {
			return;
		}
		bits = bits << n | (v < 0 ? v - 1 : v) & ((1 << n) - 1);
		for (bitCount += n; bitCount >= 8;) {
			int b = bits >>> (bitCount -= 8) & 0xFF;
			out.write(b);
			if (b == 0xFF) {
				out.write(0);
			}
		}
	}
}
