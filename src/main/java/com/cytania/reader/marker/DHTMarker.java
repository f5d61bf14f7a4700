package com.cytania.reader.marker;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Define Huffman Tables: one or more tables, each with its class (DC/AC) and destination.
 */
public class DHTMarker extends Marker {

	ArrayList<HuffmanTable> tables = new ArrayList<HuffmanTable>();

	/**
	 * An empty segment that tables are added to.
	 */
	public DHTMarker() {
		super(0xC4, 2);
	}

	public DHTMarker(RandomAccessInput in, long offset) throws IOException {
		super(in, offset);
	}

	@Override
	public void readMarker() throws IOException {
		ro.seek(offset + 4);
		for (long end = offset + 2 + length; ro.getFilePointer() < end; ) {
			int t = ro.read();
			int[] bits = new int[17];
			int count = 0;
			for (int i = 1; i < bits.length; i++) {
				count += bits[i] = ro.read();
			}
			int[] huffval = new int[count];
			for (int i = 0; i < count; i++) {
				huffval[i] = ro.read();
			}
			tables.add(new HuffmanTable(t >> 4, t & 0x0F, bits, huffval));
		}
	}

	public int getTableCount() {
		return tables.size();
	}

	public HuffmanTable getTable(int j) {
		return tables.get(j);
	}

	/**
	 * @return the table of class Tc and destination Th, or null
	 */
	public HuffmanTable getTable(int Tc, int Th) {
		for (HuffmanTable t : tables) {
			if (t.Tc == Tc && t.Th == Th) {
				return t;
			}
		}
		return null;
	}

	public void addTable(HuffmanTable table) {
		tables.add(table);
		length += 17 + table.length;
	}

	@Override
	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(0xC4);
		out.writeShort(length);
		for (HuffmanTable t : tables) {
			t.writeTable(out);
		}
	}
}
