/*
 * Parses an 8- or 16-bit LUT tag in stream order: a reserved word, channel and grid counts, a 3x3
 * matrix of signed 16.16 values, then the input tables, the CLUT and the output tables. Sample
 * width follows the type value; input and output values are scaled to 0..1 floats.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The lut16Type and lut8Type
 */
class LutReader extends TagReader {

	@Override
	Tag readTag(int bytes, InputStream in) throws IOException {
		Tag.Lut tag = new Tag.Lut(type);
		tag.reserved = IOutils.readUnsignedIntBE(in);
		tag.inputChannels = in.read();
		tag.outputChannels = in.read();
		tag.gridPoints = in.read();
		tag.padding = in.read();//padding byte
		tag.e00 = read_s15Fixed16(in);
		tag.e01 = read_s15Fixed16(in);
		tag.e02 = read_s15Fixed16(in);

		tag.e10 = read_s15Fixed16(in);
		tag.e11 = read_s15Fixed16(in);
		tag.e12 = read_s15Fixed16(in);

		tag.e20 = read_s15Fixed16(in);
		tag.e21 = read_s15Fixed16(in);
		tag.e22 = read_s15Fixed16(in);
		// lut8Type ('mft1') has no entry counts: its tables have 256 entries per channel
		tag.inputEntries = type.getValue() == 1835430962L ? IOutils.readShortBE(in) : 256;
		tag.outputEntries = type.getValue() == 1835430962L ? IOutils.readShortBE(in) : 256;

		int iTableLength = tag.inputEntries * tag.inputChannels;
		int oTableLength = tag.outputEntries * tag.outputChannels;
		tag.inputTable = new float[iTableLength];
		// Grid points raised to the input channel count, times the output channels, computed in
		// double; for example, 3 inputs with a grid of 33 and 4 outputs give 143748 values, which
		// is checked against the tag size.
		double clutLength = Math.pow(tag.gridPoints, tag.inputChannels) * tag.outputChannels;
		if (clutLength > bytes) {
			throw new IOException("Invalid CLUT size: " + clutLength);
		}
		tag.clutValues = new float[(int) clutLength];
		tag.outputTable = new float[oTableLength];

		// The grid is uniform, so every input dimension gets the same number of grid points.
		int g[] = new int[tag.inputChannels];
		for (int i = 0; i < g.length; i++) {
			g[i] = tag.gridPoints;
		}
		tag.clut = new Tag.CLUT(tag.inputChannels, g, tag.outputChannels);

		// The read order must stay input tables, CLUT, output tables, because the stream is
		// consumed sequentially; 16-bit samples are divided by 65535.
		if (type.getValue() == 1835430962L) {//'mft2'
			for (int i = 0; i < tag.inputTable.length; i++) {
				tag.inputTable[i] = IOutils.readShortBE(in) / 65535f;
			}
			readClutFixed16Values(tag.clut, in);
			for (int i = 0; i < tag.outputTable.length; i++) {
				tag.outputTable[i] = IOutils.readShortBE(in) / 65535f;
			}
		} else if (type.getValue() == 1835430961L) {//'mft1'
			for (int i = 0; i < tag.inputTable.length; i++) {
				tag.inputTable[i] = in.read() / 255f;
			}
			readClutByteValues(tag.clut, in);
			for (int i = 0; i < tag.outputTable.length; i++) {
				tag.outputTable[i] = in.read() / 255f;
			}
		}

		return tag;
	}
}
