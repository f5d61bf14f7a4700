/*
 * Reads a single byte after the header; writeBody emits that byte followed by three zero bytes, so
 * the written body is four bytes whatever followed the byte in the input.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class TransparencyShapesLayer extends PsdObject {

	public final byte tsly = ro.readByte();

	public TransparencyShapesLayer(IOParameterBlock param) throws IOException {
		super(param);
	}

	@Override
	protected void writeBody(DataOutput dos) throws IOException {
		dos.writeByte(tsly);
		dos.writeByte(0);
		dos.writeByte(0);
		dos.writeByte(0);
	}
}
