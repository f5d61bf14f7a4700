package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.uio.ba.BitBufferIn;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * CCITT T.4 Fax Decoder. Decodes single Strip or Tile.
 * Uses 2D coding if the options ask for it.
 */
public class IFaxDecoderT4 extends IFaxDecoder {
	int runIndex;
	int lineTag;

	T4Options options;
	boolean use2D;

	static final String[] tableStrings =
			new String[] {decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};

	TwoDimCoder coder2D;

	int lineNo;

	private static final String[] messages = {decode(prepare("")),
			decode(prepare("")), decode(prepare(""))};

	public IFaxDecoderT4(int width, int height, boolean inverted, T4Options opts) {
		super(width, height, inverted);

		options = opts;

		if (options == null) {
			options = T4Options.get(0);
		}

		use2D = T4Options.use2D_Coding(options);

		skipToByteBoundaryRequired = false;
	}

	@Override
	void setSink(RunSink sink) {
		if (use2D) {
			coder2D = new TwoDimCoder(width, sink, inverted);
			sink = coder2D;
		}
		super.setSink(sink);
	}

	public int findNextLine(BitBufferIn bb) throws IOException {
		// skip bits until the 12 bit EOL code is found
		int code = bb.peek(12);
		while (true) {
			if (code == 1) {// EOL code
				bb.drop(12);
				// only 2-D coding tags each line with a bit, 1 for a 1-D line
				return use2D ? bb.get(1) : 1;
			} else if (code == -1) // end of data
			{
				return -1;
			} else {
				bb.drop(1);
				code = bb.peek(12);
			}
		}
	}

	@Override
	protected void decodeLine(BitBufferIn bb) throws IOException {
		runIndex = 0;

		lineTag = findNextLine(bb);

		// first line, 1D tagged lines and 1D coding use run lengths only
		if (lineNo == 0 || lineTag == 1 || !use2D) {
			decodeLineRLE(bb);
		} else {
			decode2D_Line(bb);
		}
		lineNo++;
	}

	/**
	 * decode 2D coded line
	 */
	public void decode2D_Line(BitBufferIn bb) throws IOException {

		while (coder2D.getPosition() < width) {
			int code = bb.peek(7);
			if (code == 0) {
				code = bb.peek(20);
				return;
			}

			int modeCode = FaxCodeTables.modeCodeTable[code];
			if ((modeCode & 0x01) == 0) {
				int bb2 = bb.peek(24);
				System.out.println(messages[1] + IOutils.toBinaryString(bb2, 24));
				return;
			}

			int b = modeCode >> 1;
			int fetch = b & 0x07;

			int tag = b >> 3;

			bb.drop(7 - fetch);

			switch (tag) {
				case 0: {
					coder2D.verticalZero();
					break;
				}
				case 1: { // horizontal mode
					int wcount = readWhiteRLE(bb);
					int bcount = readBlackRLE(bb);
					coder2D.horizontal(wcount, bcount);
					break;
				}
				case 2: {
					coder2D.pass();
					break;
				}
				case 3: {
					coder2D.vertical(1);
					break;
				}
				case 4: {
					coder2D.vertical(2);
					break;
				}
				case 5: {
					coder2D.vertical(3);
					break;
				}
				case 6: {
					coder2D.vertical(-1);
					break;
				}
				case 7: {
					coder2D.vertical(-2);
					break;
				}
				case 8: {
					coder2D.vertical(-3);
					break;
				}
				case 9: {
					Debug.error(messages[0]);
					break;
				}
				default: {
					Debug.error(messages[2] + IOutils.toBinaryString(tag, 8));
					break;
				}

			}
		}
	}

	// first step of unmasking the stored strings
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x5e;
		}
		return cs;
	}

	// strings are stored XOR masked
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 94;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
