/*
 * Wraps a codestream box that is either built from an in-memory byte array for writing or parsed
 * from input through the Box base constructors. writeBox picks its path by whether codestream is
 * set: bytes given at construction are written right after the header, otherwise the base class
 * writes the box.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * ContiguousCodestreamBox "jp2c"<br/>
 * <p/>
 * This box contains a JPEG 2000 codestream.
 */
public class ContiguousCodestreamBox extends Box {
	/**
	 * Codestream bytes to write; null if the box was read from input.
	 */
	byte[] codestream;

	public ContiguousCodestreamBox(byte[] codestream) {
		// The box length is the raw codestream length; the array must be non-null, since its
		// length is read here.
		super(codestream.length, Signature.CONTIGUOUS_CODESTREAM);
		this.codestream = codestream;
	}

	public ContiguousCodestreamBox(IOParameterBlock iopb) throws IOException {
		super(iopb);
	}

	public ContiguousCodestreamBox(IOParameterBlock iopb, long offset) throws IOException {
		super(iopb, offset);
	}

	ContiguousCodestreamBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.CONTIGUOUS_CODESTREAM);
	}

	@Override
	public void writeBox(DataOutput out) throws IOException {
		if (codestream != null) {
			writeHeader(out);
			out.write(codestream);
		} else {
			super.writeBox(out);
		}
	}

}
