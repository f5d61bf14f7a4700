package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The 26-byte PSD file header: signature, version, 6 reserved bytes, channel count, rows,
 * columns, bits per channel and color mode.
 */
public class PSDFileHeader {

	/** '8BPS' */
	private static final int SIGNATURE = 0x38425053;

	final int version;

	public final int channels, rows, columns, depth, mode;

	public PSDFileHeader(RandomAccessInput in) throws IOException {
		if (in.readInt() != SIGNATURE) {
			throw new IOException();
		}
		version = in.readUnsignedShort();
		in.skipBytes(6);
		channels = in.readUnsignedShort();
		rows = in.readInt();
		columns = in.readInt();
		depth = in.readUnsignedShort();
		mode = in.readUnsignedShort();
	}

	/**
	 * @return true if the bytes at off start with the signature and version 1 of a PSD file
	 */
	public static boolean checkSignature(byte[] b, int off) {
		if (b.length < off + 6) {
			return false;
		}
		int sig = ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
		return sig == SIGNATURE && b[off + 4] == 0 && b[off + 5] == 1;
	}

	public void write(OutputStream out) throws IOException {
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeInt(SIGNATURE);
		dos.writeShort(version);
		dos.write(new byte[6]);
		dos.writeShort(channels);
		dos.writeInt(rows);
		dos.writeInt(columns);
		dos.writeShort(depth);
		dos.writeShort(mode);
		dos.flush();
	}
}
