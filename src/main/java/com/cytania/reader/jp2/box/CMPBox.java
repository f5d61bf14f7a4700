package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * CMPBox "cmap", the Component Mapping box.
 * <p/>
 * Maps the components of the codestream to the channels of the image,
 * directly or through a column of the palette. Four bytes per channel:
 * </p>
 * <ul>
 * <li><b>CMP</b>: component index, 2 bytes.</li>
 * <li><b>MTYP</b>: mapping type, one byte: 0 direct use, 1 palette mapping.</li>
 * <li><b>PCOL</b>: palette column, one byte.</li>
 * </ul>
 *
 * @see PaletteBox
 */
public class CMPBox extends Box {
	int[] components;
	byte[] mappingTypes;
	byte[] paletteColumns;

	CMPBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.COMPONENT_MAPPING);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		int count = (boxLength - 8) / 4;
		components = new int[count];
		mappingTypes = new byte[count];
		paletteColumns = new byte[count];
		for (int i = 0; i < count; i++) {
			components[i] = rai.readUnsignedShort();
			mappingTypes[i] = rai.readByte();
			paletteColumns[i] = rai.readByte();
		}
	}
}
