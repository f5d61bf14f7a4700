/*
 * Parses a parametric curve tag by reading a function type, then the number of s15Fixed16
 * parameters that type needs.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class ParametricCurveTagReader extends TagReader {
	ParametricCurveTagReader() {
		super(TagType.PARAMETRIC_CURVE_TYPE);
	}

	@Override
	Tag readTag(int length, InputStream in) throws IOException {
		long reserved = IOutils.readUnsignedIntBE(in);
		int functionType = IOutils.readShortBE(in);
		int reserved2 = IOutils.readShortBE(in);
		float[] params = new float[0];
		int number;
		// Function types 0 to 4 take 1, 3, 4, 5 and 7 parameters; any other type reads none and
		// leaves the rest of the tag unread.
		switch(functionType) {
		case 0:
			number = 1;
			break;
		case 1:
			number = 3;
			break;
		case 2:
			number = 4;
			break;
		case 3:
			number = 5;
			break;
		case 4:
			number = 7;
			break;
		default:
			number = 0;
		}
		params = new float[number];
		for(int i=0; i<params.length; i++) {
			params[i] = read_s15Fixed16(in);
		}
		ParametricCurve t = new ParametricCurve(type, functionType, params);
		t.reserved = reserved;
		t.extra = reserved2;
		return t;
	}
}
