package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.IOException;

/**
 * Global layer mask info: overlay color space, four color components, opacity and kind. The
 * caller continues behind the section.
 */
public class GlobalLayerMaskInfo {

	int length;

	int colorSpace;

	final short[] colors = new short[4];

	/** 0 = transparent, 100 = opaque */
	int opacity;

	int kind;

	GlobalLayerMaskInfo() {
	}

	public GlobalLayerMaskInfo(IOParameterBlock params) throws IOException {
		RandomAccessInput in = params.getSourceStream();
		length = in.readInt();
		if (length >= 13) {
			colorSpace = in.readUnsignedShort();
			ReadUtil.readFully(in, colors);
			opacity = in.readUnsignedShort();
			kind = in.readUnsignedByte();
		}
	}
}
