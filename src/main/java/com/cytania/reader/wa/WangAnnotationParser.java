package com.cytania.reader.wa;

import com.cytania.reader.tiff.IFD_Entry;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads the annotation marks of a TIFF annotation entry (tag 32932). The data, little-endian,
 * begins with 4 reserved bytes and an int that tells the size of the ints in the structures
 * (0: 2 bytes, 1: 4 bytes). Records follow: int type, int size and size bytes of data. Type 2 is
 * a named block for all following marks, type 5 the attributes of a new mark, type 6 a named
 * block of the current mark.
 */
public class WangAnnotationParser {
	private final IFD_Entry entry;

	public WangAnnotationParser(IFD_Entry entry) {
		this.entry = entry;
	}

	public WangAnnotation[] getAnnotations() throws IOException {
		ByteBuffer in = ByteBuffer.wrap(entry.get.rawValue()).order(ByteOrder.LITTLE_ENDIAN);
		in.position(4);
		int intSize = in.getInt() == 0 ? 2 : 4;
		ArrayList<WangAnnotation> marks = new ArrayList<WangAnnotation>();
		WangAnnotation defaults = new WangAnnotation();
		WangAnnotation mark = null;
		while (in.remaining() >= 8) {
			int type = in.getInt();
			int size = in.getInt();
			if (size < 0 || size > in.remaining()) {
				throw new EOFException();
			}
			ByteBuffer data = in.slice().order(ByteOrder.LITTLE_ENDIAN);
			data.limit(size);
			in.position(in.position() + size);
			if (type == 2) {
				readBlock(data, defaults.blocks);
			} else if (type == 5) {
				mark = readMark(data, intSize);
				mark.blocks.putAll(defaults.blocks);
				marks.add(mark);
			} else if (type == 6 && mark != null) {
				readBlock(data, mark.blocks);
			}
		}
		return marks.toArray(new WangAnnotation[marks.size()]);
	}

	/**
	 * A named block: 8 bytes of name, an int with the size of the block data, the data last.
	 */
	private static void readBlock(ByteBuffer data, Map<String, byte[]> blocks) {
		byte[] name = new byte[8];
		data.get(name);
		int size = data.getInt();
		int n = 0;
		while (n < 8 && name[n] != 0) {
			n++;
		}
		byte[] block = new byte[Math.max(0, Math.min(size, data.limit() - 12))];
		data.position(data.limit() - block.length);
		data.get(block);
		blocks.put(new String(name, 0, n), block);
	}

	private static int readInt(ByteBuffer data, int intSize) {
		return intSize == 2 ? data.getShort() : data.getInt();
	}

	private static Color readColor(ByteBuffer data) {
		int b = data.get() & 0xff;
		int g = data.get() & 0xff;
		int r = data.get() & 0xff;
		data.get();
		return new Color(r, g, b);
	}

	/**
	 * The mark attributes: type, bounds (left, top, right, bottom), two RGBQUAD colours,
	 * highlighting, transparent, line size, two reserved ints and a LOGFONT.
	 */
	private static WangAnnotation readMark(ByteBuffer data, int intSize) {
		WangAnnotation mark = new WangAnnotation();
		mark.type = readInt(data, intSize);
		int left = data.getInt();
		int top = data.getInt();
		int right = data.getInt();
		int bottom = data.getInt();
		mark.bounds = new Rectangle(left, top, right - left, bottom - top);
		mark.color1 = readColor(data);
		mark.color2 = readColor(data);
		mark.highlighting = readInt(data, intSize) != 0;
		mark.transparent = readInt(data, intSize) != 0;
		mark.lineSize = readInt(data, intSize);
		readInt(data, intSize);
		readInt(data, intSize);
		if (data.remaining() >= 5 * intSize + 8 + 32) {
			int height = readInt(data, intSize);
			data.position(data.position() + 3 * intSize);
			int weight = readInt(data, intSize);
			boolean italic = data.get() != 0;
			data.position(data.position() + 7);
			byte[] face = new byte[32];
			data.get(face);
			int n = 0;
			while (n < face.length && face[n] != 0) {
				n++;
			}
			int style = (weight >= 700 ? Font.BOLD : Font.PLAIN) | (italic ? Font.ITALIC : Font.PLAIN);
			mark.font = new Font(new String(face, 0, n), style, Math.abs(height));
		}
		return mark;
	}
}
