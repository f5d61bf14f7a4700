package com.cytania.reader.tiff;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Builds TIFF bytes by hand for the tests.
 */
class TiffBytes {
	final ByteBuffer b;

	/**
	 * A header whose first IFD lies at 8.
	 */
	TiffBytes(ByteOrder order, int size) {
		b = ByteBuffer.allocate(size).order(order);
		b.putShort(0, (short) (order == ByteOrder.BIG_ENDIAN ? 0x4d4d : 0x4949)).putShort(2, (short) 42).putInt(4, 8);
	}

	/**
	 * Writes a directory at pos; its values of more than 4 bytes follow it.
	 *
	 * @param e per entry: tag, type and the value as int[] (SHORT, LONG, RATIONAL pairs), byte[]
	 *            or String (ASCII)
	 */
	TiffBytes ifd(int pos, int next, Object... e) {
		int n = e.length / 3;
		int data = pos + 2 + 12 * n + 4;
		b.putShort(pos, (short) n).putInt(pos + 2 + 12 * n, next);
		for (int i = 0; i < n; i++) {
			int type = (Integer) e[3 * i + 1];
			Object v = e[3 * i + 2];
			ByteBuffer value = ByteBuffer.allocate(512).order(b.order());
			int count;
			if (v instanceof String) {
				value.put(((String) v + "\0").getBytes(StandardCharsets.US_ASCII));
				count = value.position();
			} else if (v instanceof byte[]) {
				value.put((byte[]) v);
				count = value.position();
			} else {
				for (int x : (int[]) v) {
					if (type == 3) {
						value.putShort((short) x);
					} else {
						value.putInt(x);
					}
				}
				count = type == 5 ? ((int[]) v).length / 2 : ((int[]) v).length;
			}
			int p = pos + 2 + 12 * i;
			b.putShort(p, (short) (int) (Integer) e[3 * i]).putShort(p + 2, (short) type).putInt(p + 4, count);
			if (value.position() > 4) {
				b.putInt(p + 8, data);
				put(data, value.array(), value.position());
				data += (value.position() + 1) & ~1;
			} else {
				put(p + 8, value.array(), 4);
			}
		}
		return this;
	}

	TiffBytes put(int pos, byte[] data, int length) {
		System.arraycopy(data, 0, b.array(), pos, length);
		return this;
	}

	byte[] bytes() {
		return b.array();
	}
}
