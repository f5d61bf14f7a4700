package com.cytania.reader.pro.decoder;

/**
 * De-interleaves rows of chunky pixels into one array per channel.
 */
public class Separator {

	/**
	 * Copies w pixels of 8-bit samples, starting at pixel srcX of row, to
	 * dst[c][y * dstStride + x].
	 *
	 * @param bitsPerPixel bits of one pixel in row
	 * @param channels number of channels to copy
	 */
	public static void separateChannels8(int bitsPerPixel, int channels, byte[] row, byte[][] dst, int srcX, int w,
			int y, int dstStride) {
		int bytesPerPixel = bitsPerPixel / 8;
		for (int x = 0; x < w; x++) {
			int offset = (srcX + x) * bytesPerPixel;
			for (int c = 0; c < channels; c++) {
				dst[c][y * dstStride + x] = row[offset + c];
			}
		}
	}

	/**
	 * Splits a packed row into its channels: a byte[] packed at the channel's depth for up to 8
	 * bits, a short[] for more.
	 *
	 * @param bigEndian byte order of 16-bit samples
	 */
	public static Object[] separateChannels(int[] bitsPerSample, byte[] row, boolean bigEndian) {
		int pixelSize = 0;
		for (int bits : bitsPerSample) {
			pixelSize += bits;
		}
		int n = row.length * 8 / pixelSize;
		Object[] result = new Object[bitsPerSample.length];
		int start = 0;
		for (int c = 0; c < result.length; c++) {
			int bits = bitsPerSample[c];
			byte[] packed = bits < 9 ? new byte[(n * bits + 7) / 8] : null;
			short[] shorts = bits < 9 ? null : new short[n];
			for (int x = 0; x < n; x++) {
				int v = DecoderUtils.getSample(row, (long) x * pixelSize + start, bits, bigEndian);
				if (packed != null) {
					DecoderUtils.putBits(packed, (long) x * bits, bits, v);
				} else {
					shorts[x] = (short) v;
				}
			}
			result[c] = packed != null ? packed : shorts;
			start += bits;
		}
		return result;
	}
}
