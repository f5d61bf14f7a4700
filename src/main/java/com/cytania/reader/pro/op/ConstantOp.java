/*
 * Applies one constant operation to each channel of a single source tile: it keeps, adds to,
 * scales or inverts the channel. The first constructor gives every channel the same mode and
 * operand. The second takes a code and an operand for each channel. createTile looks up each
 * channel's code, builds a new channel from the source channel, and puts the results into one tile
 * of the same size.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ConstantOp extends SingleSourceImageOp {

	public final static int NOOP = 0;
	public final static int ADD = 1;
	public final static int MUL = 2;
	public final static int INV = 3;

	/**
	 * One operation code per channel, matched to a channel by its index; createTile reads one
	 * entry for each channel of the source tile.
	 */
	int[] opCodes;
	float[] operands;

	public ConstantOp(TiledImage src, int mode, float operand) {
		super(src);
		// Sized from the source colour info, so every channel gets the same mode and operand.
		opCodes = new int[colorInfo.samplesPerPixel];
		operands = new float[colorInfo.samplesPerPixel];
		for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
			opCodes[i] = mode;
			operands[i] = operand;
		}
	}

	public ConstantOp(TiledImage src, int[] opCodes, float[] operands) {
		super(src);
		// The arrays are stored as passed, so each must have at least as many entries as the
		// source tiles have channels.
		this.opCodes = opCodes;
		this.operands = operands;
	}

	@Override
	public TileInfo createTile(TileInfo[] srcTiles, int tx, int ty) {
		TileInfo src = srcTiles[0];
		int w = src.width;
		int h = src.height;
		int samplesPerPixel = src.getChannelCount();
		ChannelInfo[] channels = new ChannelInfo[samplesPerPixel];
		for (int i = 0; i < samplesPerPixel; i++) {
			ChannelInfo channelInfo = src.getChannel(i);
			switch (opCodes[i]) {
			case NOOP:
				channels[i] = channelInfo.copy();
				break;
			case ADD:
				// The float operand is cast to int, which truncates toward zero: 2.7 adds 2 and
				// -1.9 adds -1.
				channels[i] = channelInfo.add((int) operands[i]);
				break;
			case MUL:
				channels[i] = channelInfo.mul(operands[i]);
				break;
			case INV:
				channels[i] = channelInfo.invert();
				break;
			default:
				// A code that is not NOOP, ADD, MUL or INV stops the whole tile with the prefixed
				// code.
				throw new IllegalArgumentException(messagePrefix + opCodes[i]);
			}
		}
		return new TileInfo(this, channels, w, h, tx, ty);
	}

	// XOR-decodes an embedded string
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 66;
				break;
			case 1:
				k = 9;
				break;
			case 2:
				k = 15;
				break;
			case 3:
				k = 44;
				break;
			default:
				k = 58;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	private final static String messagePrefix = decode("");
}
