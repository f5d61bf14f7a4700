package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Start Of Scan: the components of the scan with their Huffman tables, the spectral selection
 * and the successive approximation.
 */
public class SOSMarker extends Marker {

	byte[] Cs, Td, Ta;
	int Ss, Se = 63, AhAl;

	public SOSMarker(RandomAccessInput in, long offset) throws IOException {
		super(in, offset);
	}

	/**
	 * A copy of m that starts at offset.
	 */
	public SOSMarker(SOSMarker m, long offset) {
		super(m.tag, m.length);
		this.offset = offset;
		Cs = m.Cs;
		Td = m.Td;
		Ta = m.Ta;
		Ss = m.Ss;
		Se = m.Se;
		AhAl = m.AhAl;
	}

	/**
	 * A baseline scan (Ss 0, Se 63) of Ns components.
	 */
	public SOSMarker(int Ns, byte[] Cs, byte[] Td, byte[] Ta) {
		super(0xDA, 6 + 2 * Ns);
		this.Cs = Cs;
		this.Td = Td;
		this.Ta = Ta;
	}

	@Override
	public void readMarker() throws IOException {
		ro.seek(offset + 4);
		int ns = ro.read();
		Cs = new byte[ns];
		Td = new byte[ns];
		Ta = new byte[ns];
		for (int i = 0; i < ns; i++) {
			Cs[i] = (byte) ro.read();
			int t = ro.read();
			Td[i] = (byte) (t >> 4);
			Ta[i] = (byte) (t & 0x0F);
		}
		Ss = ro.read();
		Se = ro.read();
		AhAl = ro.read();
	}

	public int getNs() {
		return Cs.length;
	}

	public int getCs(int i) {
		return Cs[i] & 0xFF;
	}

	public int getTd(int i) {
		return Td[i];
	}

	public int getTa(int i) {
		return Ta[i];
	}

	public int getSs() {
		return Ss;
	}

	public int getSe() {
		return Se;
	}

	@Override
	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(0xDA);
		out.writeShort(6 + 2 * Cs.length);
		out.write(Cs.length);
		for (int i = 0; i < Cs.length; i++) {
			out.write(Cs[i]);
			out.write((Td[i] << 4) | Ta[i]);
		}
		out.write(Ss);
		out.write(Se);
		out.write(AhAl);
	}
}
