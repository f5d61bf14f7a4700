package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * BPCBox "bpcc", the Bits Per Component box.
 * <p/>
 * Present when the components of the image do not have the same bit depth
 * (BPC 255 in the image header). One byte per component: the low 7 bits encode
 * one less than the bit depth, the high bit is one if the component is signed.
 * </p>
 *
 * @see ImageHeaderBox#isBPCKnown()
 */
public class BPCBox extends Box {
	/** bit depth code of each component */
	byte[] bitsPerComponent;

	BPCBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.BITS_PER_COMPONENT);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		bitsPerComponent = new byte[boxLength - 8];
		rai.readFully(bitsPerComponent);
	}
}
