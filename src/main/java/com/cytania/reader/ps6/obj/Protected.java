/*
 * Reads one flags int after the header and exposes three masked bits; writing emits the raw int,
 * so any other bits are kept.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class Protected extends PsdObject {
	final int flags = ro.readInt();
	/**
	 * Each value is the masked bit itself, not 0 or 1: flags 6 gives transparency 0, composite 2
	 * and position 4.
	 */
	public final int transparency = flags & 1;
	public final int composite = flags & 2;
	public final int position = flags & 4;

	public Protected(IOParameterBlock param) throws IOException {
		super(param);
	}

	@Override
	protected void writeBody(DataOutput dos) throws IOException {
		dos.writeInt(flags);
	}

}
