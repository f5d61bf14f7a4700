package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * PaletteBox "pclr".
 * <p/>
 * Maps the single component of an image to several generated components.
 * </p>
 * <ul>
 * <li><b>NE</b>: number of entries, 2 bytes.</li>
 * <li><b>NPC</b>: number of generated components (columns), one byte.</li>
 * <li><b>B</b>: one byte per column: the low 7 bits encode one less than the bit
 * depth, the high bit is one if the values are signed.</li>
 * <li><b>C</b>: the entries, for each entry one value per column, each in as many
 * bytes as its bit depth needs.</li>
 * </ul>
 */
public class PaletteBox extends Box {
	/** bit depth code of each column */
	byte[] bitDepths;
	/** values as stored, [entry][column] */
	int[][] values;

	PaletteBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.PALETTE);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		int entries = rai.readUnsignedShort();
		bitDepths = new byte[rai.readUnsignedByte()];
		rai.readFully(bitDepths);
		values = new int[entries][bitDepths.length];
		for (int[] entry : values) {
			for (int i = 0; i < entry.length; i++) {
				for (int n = ((bitDepths[i] & 0x7F) + 8) / 8; n > 0; n--) {
					entry[i] = entry[i] << 8 | rai.readUnsignedByte();
				}
			}
		}
	}
}
