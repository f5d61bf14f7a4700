package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Color mode data section: for indexed images the color table, 256 red, 256 green and 256 blue
 * values; for duotone images the duotone data; empty for the other modes.
 */
public class ColorModeData {

	/** the three planes R, G, B of a 768-byte color table, else one plane with the whole data */
	public final byte[][] data;

	public ColorModeData(IOParameterBlock block) throws IOException {
		RandomAccessInput in = block.getSourceStream();
		int length = in.readInt();
		byte[] b = new byte[length];
		in.readFully(b);
		int planes = length == 768 ? 3 : (length > 0 ? 1 : 0);
		data = new byte[planes][];
		for (int i = 0; i < planes; i++) {
			data[i] = Arrays.copyOfRange(b, i * length / planes, (i + 1) * length / planes);
		}
	}

	public void write(OutputStream out) throws IOException {
		DataOutputStream dos = new DataOutputStream(out);
		int length = 0;
		for (byte[] plane : data) {
			length += plane.length;
		}
		dos.writeInt(length);
		for (byte[] plane : data) {
			dos.write(plane);
		}
		dos.flush();
	}
}
