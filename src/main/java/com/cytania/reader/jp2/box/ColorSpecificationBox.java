package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * ColorSpecificationBox "colr".
 * <p/>
 * Specifies the colourspace of the image. A JP2 header may hold several of them.
 * </p>
 * <ul>
 * <li><b>METH</b>: specification method, one byte: 1 enumerated colourspace,
 * 2 restricted ICC profile.</li>
 * <li><b>PREC</b>: precedence, one byte.</li>
 * <li><b>APPROX</b>: colourspace approximation, one byte.</li>
 * <li><b>EnumCS</b>: with method 1, the colourspace, 4 bytes: 16 sRGB, 17 greyscale, 18 sYCC.</li>
 * <li><b>PROFILE</b>: otherwise, the rest of the box: the ICC profile.</li>
 * </ul>
 */
public class ColorSpecificationBox extends Box {
	byte method;
	byte precedence;
	byte approximation;
	/** enumerated colourspace, with method 1 */
	int enumeratedColorSpace;
	/** ICC profile, with other methods */
	byte[] profile;

	ColorSpecificationBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.COLOR_SPECIFICATION);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		method = rai.readByte();
		precedence = rai.readByte();
		approximation = rai.readByte();
		if (method == 1) {
			enumeratedColorSpace = rai.readInt();
		} else {
			profile = new byte[(int) getDistance(rai.getFilePointer())];
			rai.readFully(profile);
		}
	}
}
