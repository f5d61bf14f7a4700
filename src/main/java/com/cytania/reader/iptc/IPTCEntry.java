package com.cytania.reader.iptc;

import com.cytania.reader.ps6.ImageResourceBlock;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One IPTC-IIM dataset: tag marker, record, dataset number and data.
 */
public class IPTCEntry {

	/** tag marker that starts every dataset */
	static final byte marker = 0x1C;

	IPTC_Record record;
	int dataset;
	byte[] d;
	/** position of the data in the block it was read from, -1 if none */
	int dataStart;
	ImageResourceBlock block;

	public IPTCEntry(IPTC_Record record, int dataset, byte[] data, int dataStart) {
		this.record = record;
		this.dataset = dataset;
		this.d = data;
		this.dataStart = dataStart;
	}

	public byte[] getData() {
		return d;
	}

	public IptcEntryMetaI getEntryMeta() {
		return IPTC.getEntryMeta(record, dataset);
	}

	/**
	 * Writes the dataset; data above 32767 bytes get an extended (4-byte) length.
	 */
	public void writeEntry(OutputStream out) throws IOException {
		out.write(new byte[] {marker, (byte) record.record, (byte) dataset});
		if (d.length > 0x7FFF) {
			out.write(new byte[] {(byte) 0x80, 4, (byte) (d.length >> 24), (byte) (d.length >> 16), (byte) (d.length >> 8), (byte) d.length});
		} else {
			out.write(new byte[] {(byte) (d.length >> 8), (byte) d.length});
		}
		out.write(d);
	}
}
