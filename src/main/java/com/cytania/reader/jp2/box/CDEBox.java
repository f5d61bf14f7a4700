package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * CDEBox "cdef", the Channel Definition box.
 * <p/>
 * Gives the type of each channel and the colour it belongs to.
 * </p>
 * <ul>
 * <li><b>N</b>: number of channel descriptions, 2 bytes.</li>
 * <li><b>Cn</b>: channel index, 2 bytes.</li>
 * <li><b>Typ</b>: channel type, 2 bytes: 0 colour, 1 opacity, 2 premultiplied opacity.</li>
 * <li><b>Asoc</b>: associated colour, 2 bytes: 0 the whole image, 65535 none.</li>
 * </ul>
 */
public class CDEBox extends Box {
	int[] channels;
	int[] types;
	int[] associations;

	CDEBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.CHANNEL_DEFINITION);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		int count = rai.readUnsignedShort();
		channels = new int[count];
		types = new int[count];
		associations = new int[count];
		for (int i = 0; i < count; i++) {
			channels[i] = rai.readUnsignedShort();
			types[i] = rai.readUnsignedShort();
			associations[i] = rai.readUnsignedShort();
		}
	}
}
