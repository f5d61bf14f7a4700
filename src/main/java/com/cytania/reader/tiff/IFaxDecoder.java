package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.ba.BitBufferIn;
import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

public class IFaxDecoder {
	
	private static final String[] messages = new String[] { decode(""),
	decode(""),
	decode("")};


	final int width;
	final int height;

	private RunSink sink;

	int whiteColor = 1;
	int blackColor = 0;

	int row;
	private int pos;

	protected boolean skipToByteBoundaryRequired = true;

	boolean inverted;

	public IFaxDecoder(int width, int height, boolean inverted) {
		this.width = width;
		this.height = height;
		this.inverted = inverted;
		if(inverted) {
			whiteColor = 0;
			blackColor = 1;
		} else {
			whiteColor = 1;
			blackColor = 0;
		}
	}


	/**
	 * Decode Single Tile
	 * @param is InputStream containing compressed data of single Strip (if TIFF) or Tile
	 * @return byte array with the decompressed data
	 */
	public byte[] decodeRLE(InputStream is) {
		byte[] imageData = new byte[((width + 7) / 8 ) * height];
		decodeLines(BitBufferIn.create(is), imageData);
		return imageData;
	}

	/**
	 * Decode Strip or Tile (single)
	 * @param is InputStream containing data of single Strip (if TIFF) or Tile
	 * @param imageData byte array where decompressed data will be stored
	 */
	public void decodeImage(InputStream is, byte[] imageData) {
		decodeLines(BitBufferIn.create(is), imageData);
	}

	/**
	 * Decode a byte array containing compressed data
	 *
	 * @param packedData - compressed data
	 *
	 * @return decompressed data
	 */
	public byte[] decodeImage(byte[] packedData) {
		int byteWidth = (width + 7) / 8;
		com.cytania.uio.ba.BitBufferIn bb = BitBufferIn.create(packedData);
		byte[] imageData = new byte[byteWidth * height];
		decodeLines(bb, imageData);
		return imageData;
	}

	/**
	 * Decodes a Strip or Tile
	 *
	 * @param packedData   packedData containing data of single Strip (if TIFF) or Tile (compressed)
	 * @param unpackedData byte array where decompressed data will be stored
	 */
	public void decodeImage(byte[] packedData, byte[] unpackedData) {
		decodeLines(BitBufferIn.create(packedData), unpackedData);
	}

	protected void decodeLines(BitBufferIn bb, byte[] imageData) {
		try {
			ByteArray ba = new ByteArray(imageData);
			setSink(new ByteArraySink(ba));
			decodeRows(bb);
		} catch (Throwable e) {
			Debug.error(e.getMessage() + messages[1]);
		}
	}

	private void decodeRows(BitBufferIn bb) throws IOException {
		int rowLen = (width + 7) / 8;
		row = 0;
		while (row < height) {
			decodeLine(bb);
			if (skipToByteBoundaryRequired) {
				bb.skipToByteBoundary();
			}

			RunSink rs = getSink();
			if (rs instanceof ByteArraySink) {
				((ByteArraySink)rs).data.seek(rowLen * (row + 1));
			}
			row++;
		}
	}

	protected void decodeLine(BitBufferIn bb) throws IOException {
		decodeLineRLE(bb);
	}


	public void decodeLineRLE(BitBufferIn bb) throws IOException {
		// gather runs of white and black pixels until the whole line is done.
		pos = 0;
		int start = 0;
		while (pos < width) {

			int wcount = readWhiteRLE(bb);
			output(Math.min(width - start, wcount), whiteColor);
			int white_end = Math.min(width, start + wcount);
			pos = pos + wcount;
			if (pos >= width) {
				break;
			}

			int bcount = readBlackRLE(bb);
			output(Math.min(width - white_end, bcount), blackColor);
			start = Math.min(width, white_end + bcount);
			pos = pos + bcount;
		}
	}

	protected void output(int count, int color) throws IOException {
		getSink().addRun(count, color);
	}

	/**
	 * Read black RLE code.
	 * Table values hold the run length shifted left by 4, the number of
	 * unused peeked bits in bits 1-3 and a continuation flag in bit 0.
	 */
	protected int readBlackRLE(BitBufferIn bb) throws IOException {
		int val = bb.peek(4);

		if(val != 0) {
			if(val == 1) {
				bb.drop(4);
				// read 2 bit suffix
				int subCode = bb.get(2);
				int emptyRowCode = FaxCodeTables.emptyTable[subCode];
				int isEmpty = emptyRowCode & 0x01;
				bb.pushBack(subCode, isEmpty);
				// extract run length
				return emptyRowCode >> 1;
			} else {
				int blackCode = FaxCodeTables.blackPrefixTable[val];
				// drop number of bits used by black 4 bit prefix
				bb.drop(4 - (blackCode >> 1 & 0x07));
				// extract the run length and return.
				return blackCode >> 4;
			}

		}

		// prefix was 0000, look up the next 9 bits
		bb.drop(4);
		int val2 = bb.peek(9);

		int emptyRowCode = FaxCodeTables.blackRunTable[val2];
		// if the flag is 0 the run length is complete
		int endFlag = emptyRowCode & 0x01;
		// get number of unused bits
		int num_bits = emptyRowCode >> 1 & 0x07;
		if (endFlag == 0) {
			// drop number of bits used by black run length code
			bb.drop(9 - num_bits);
			// return decoded run length
			return emptyRowCode >> 4;
		}
		// drop number of bits used by black run length code
		bb.drop(9 - num_bits);

		int code = emptyRowCode >> 4;

		// the run reaches the end of the line, a terminating code should follow
		if (code + pos >= width) {
			int dd = bb.peek(10);
			if (dd != 55) {
				Debug.error(messages[2] +
				IOutils.toBinaryString(dd, 10));
				return code;
			}
			bb.drop(10);
			return code;
		}

		int code2 = readBlackRLE(bb);
		return code + code2;
	}

	protected int readWhiteRLE(BitBufferIn bb) throws IOException {
		// calculate white code
		int wcode = bb.peek(9);

		if (wcode >> 2 == 0) { // zero in top 7bit
			int code = bb.peek(13);
			int whiteCode = FaxCodeTables.blackRunTable[code];
			bb.drop(13 - (whiteCode >> 1 & 0x07));

			int code2 = whiteCode >> 4;

			return readWhiteOrReturn(code2, bb);
		}

		// decode white value
		int whiteCode = FaxCodeTables.whiteRunTable[wcode];
		int endFlag = whiteCode & 0x01;
		bb.drop(9 - (whiteCode >> 1 & 0x07));
		int code = whiteCode >> 4;
		if (endFlag == 1) {
			// more codes follow for this run
			return readWhiteOrReturn(code, bb);
		} else {
			// code is a terminating code
			return code;
		}
	}

	protected int readWhiteOrReturn(int code, BitBufferIn bb) throws IOException {
		// the run reaches the end of the line, a terminating code should follow
		if (pos + code >= width) {
			int dd = bb.peek(8);
			if (dd != 53) {
				Debug.error(messages[0] + IOutils.toBinaryString(dd, 8));
				return code;
			}
			bb.drop(8);
			return code;
		}

		int code2 = readWhiteRLE(bb);
		return code + code2;
	}


	public static String ensureLength(String s, int len) {
		String pad = "";
		while (s.length() < len && pad.length() > 0) {
			s = pad + s;
		}
		return s;
	}

	void setSink(RunSink sink) {
		this.sink = sink;
	}

	RunSink getSink() {
		return sink;
	}

	// strings are stored XOR masked
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 36;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
