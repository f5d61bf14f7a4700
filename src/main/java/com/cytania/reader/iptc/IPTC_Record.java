package com.cytania.reader.iptc;

/**
 * An IPTC-IIM record number (1 envelope, 2 application, ...).
 */
public class IPTC_Record {

	private static final IPTC_Record[] records = new IPTC_Record[256];

	static {
		for (int i = 0; i < records.length; i++) {
			records[i] = new IPTC_Record(i);
		}
	}

	public final int record;

	private IPTC_Record(int record) {
		this.record = record;
	}

	/**
	 * @return the record of the given number (0 to 255)
	 */
	public static IPTC_Record getRecord(int record) {
		return records[record];
	}

	/**
	 * @return the bare record number; entry keys are built from it
	 */
	@Override
	public String toString() {
		return Integer.toString(record);
	}
}
