package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * ResolutionBox "res ".
 * <p/>
 * Holds a capture resolution box "resc" and/or a default display resolution box "resd".
 * Each gives the vertical and horizontal resolution in grid points per metre as
 * VR_N, VR_D, HR_N, HR_D (2 bytes each), VR_E and HR_E (signed, one byte each):
 * resolution = N / D * 10<sup>E</sup>. Both are 18-byte boxes.
 * </p>
 */
public class ResolutionBox extends Box {
	/** capture resolution {vertical, horizontal} or null */
	double[] capture;
	/** default display resolution {vertical, horizontal} or null */
	double[] display;

	ResolutionBox(long length, long offset, byte[] content, IOParameterBlock iopb) throws IOException {
		super(length, offset, content, iopb);
	}

	/** {@inheritDoc} */
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.RESOLUTION);
	}

	/** {@inheritDoc} */
	@Override
	protected void readData() throws IOException {
		while (getDistance(rai.getFilePointer()) > 0) {
			rai.readInt();
			int type = rai.readInt();
			double[] resolution = readResolution();
			if (type == Signature.CAPTURE_RESOLUTION.getType()) {
				capture = resolution;
			} else if (type == Signature.DISPLAY_RESOLUTION.getType()) {
				display = resolution;
			}
		}
	}

	private double[] readResolution() throws IOException {
		int vn = rai.readUnsignedShort(), vd = rai.readUnsignedShort();
		int hn = rai.readUnsignedShort(), hd = rai.readUnsignedShort();
		return new double[]{(double) vn / vd * Math.pow(10, rai.readByte()), (double) hn / hd * Math.pow(10, rai.readByte())};
	}
}
