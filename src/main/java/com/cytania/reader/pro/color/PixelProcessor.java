package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts a tile pixel by pixel. The current pixel is kept in input and output; processTile
 * passes these same arrays to processPixel. The maxima of channels 0..2 come from the output tile
 * where it has the channel, otherwise from the input tile.
 */
abstract class PixelProcessor {
	int[] input;
	int[] output;
	int channelMax0, channelMax1, channelMax2;
	int maxValue0, maxValue1, maxValue2;
	int maxRed, maxGreen, maxBlue;
	float[] scratch;
	float[] floatBuffer;

	protected void init(TileInfo in, TileInfo out) {
		input = new int[in.getChannelCount()];
		output = new int[out.getChannelCount()];
		int[] inBits = in.getBitsPerSample();
		int[] outBits = out.getBitsPerSample();
		int[] bits = new int[3];
		for (int i = 0; i < bits.length; i++) {
			bits[i] = i < outBits.length ? outBits[i] : i < inBits.length ? inBits[i] : 0;
		}
		setScaleFactors(bits);
		scratch = new float[Math.max(3, Math.max(input.length, output.length))];
		floatBuffer = scratch;
	}

	protected void processTile(TileInfo in, TileInfo out) {
		init(in, out);
		for (int y = 0; y < out.height; y++) {
			for (int x = 0; x < out.width; x++) {
				in.getPixel(x, y, input);
				processPixel(input, output);
				out.setPixel(x, y, output);
			}
		}
	}

	protected abstract void processPixel(int[] in, int[] out);

	/**
	 * Sets the maxima of channels 0..2 from their bit depths, for a processor used without init.
	 */
	void setScaleFactors(int[] bits) {
		channelMax0 = maxValue0 = maxRed = (1 << bits[0]) - 1;
		channelMax1 = maxValue1 = maxGreen = (1 << bits[1]) - 1;
		channelMax2 = maxValue2 = maxBlue = (1 << bits[2]) - 1;
	}
}
