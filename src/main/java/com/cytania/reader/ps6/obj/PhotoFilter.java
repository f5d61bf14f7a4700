/*
 * Parses a photo-filter block whose fields are all read by field initializers, in declaration
 * order, immediately after the PsdObject header; writeBody emits them back in the same order and
 * widths.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class PhotoFilter extends PsdObject {

	public final short version = ro.readShort();

	/**
	 * Color
	 */
	public final int X = ro.readInt(), Y = ro.readInt(), Z = ro.readInt(), density = ro.readInt();

	public final byte preserveLuminosity = ro.readByte();

	public PhotoFilter(IOParameterBlock param) throws IOException {
		super(param);
	}

	@Override
	protected void writeBody(DataOutput dos) throws IOException {
		dos.writeShort(version);
		dos.writeInt(X);
		dos.writeInt(Y);
		dos.writeInt(Z);
		dos.writeInt(density);
		dos.writeByte(preserveLuminosity);
	}
}
