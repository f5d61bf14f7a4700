package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

/**
 * Writes runs of two colors into a line buffer and to a second writer, keeping
 * the previously completed line as reference for finding run ends.
 */
class CyclicSampleWriter extends SampleBitWriter {
	/** Writer that receives every run. */
	SampleBitWriter out;
	/** Line length in pixels; size of each line buffer. */
	int capacity;
	/** Reference line: the previously completed line. */
	byte[] current;
	/** Line being written. */
	byte[] next;
	/** Color each line starts with. */
	int whiteByte;
	/** The other color. */
	int blackByte;

	/** Position of the last written pixel; set to -1 when a new line starts. */
	int writePos = -1;
	/** Run end found by advanceToMatch(). */
	int matchPos;
	/** Run end found by advanceToChange(). */
	int scanPos;

	/**
	 * @param capacity
	 *            line length in pixels
	 * @param writer
	 *            writer that receives every run
	 * @param inverted
	 *            if true lines start with color 0, otherwise with color 1
	 */
	CyclicSampleWriter(int capacity, SampleBitWriter writer, boolean inverted) {
		this.capacity = capacity;
		this.out = writer;
		if (inverted) {
			this.whiteByte = 0;
			this.blackByte = 1;
		} else {
			this.whiteByte = 1;
			this.blackByte = 0;
		}
		this.current = new byte[capacity];
		this.next = new byte[capacity];
	}

	/**
	 * Writes the run of the current color up to the position found by
	 * advanceToMatch().
	 * 
	 * @return the write position afterwards
	 */
	int encodeRun() {
		return encodeRunFrom(0);
	}

	/**
	 * Same as encodeRun(), with the run shortened by 'shift'.
	 * 
	 * @return the write position afterwards
	 */
	int encodeRunFrom(int shift) {
		// sets matchPos
		advanceToMatch();
		int color = currentColor();
		int matchRun = matchPos - writePos;
		writeBits(matchRun - shift, color);
		return writePos;
	}

	/**
	 * Writes a run of whiteByte followed by a run of blackByte.
	 * 
	 * @param whiteRun
	 *            length of the first run
	 * @param blackRun
	 *            length of the second run
	 * @return the write position afterwards
	 */
	int writeCodePair(int whiteRun, int blackRun) {
		writeBits(whiteRun, whiteByte);
		writeBits(blackRun, blackByte);
		return writePos;
	}

	/**
	 * Writes the run of the current color up to the position found by
	 * advanceToChange().
	 * 
	 * @return the write position afterwards
	 */
	int encodeNextRun() {
		int color = currentColor();
		// sets matchPos
		advanceToMatch();
		// sets scanPos
		advanceToChange();
		writeBits(scanPos - writePos, color);
		return writePos;
	}

	/**
	 * @return current write position
	 */
	int getRawBufferPos() {
		return writePos;
	}

	/**
	 * Appends 'len' pixels of 'val' to the line being written and passes them
	 * to the output writer.
	 * 
	 * @param len
	 *            number of pixels
	 * @param val
	 *            color value
	 */
	@Override
	void writeBits(int len, int val) {
		nextLineIfFull();
		for (int i = 0; i < len; i++) {
			if (++writePos < next.length) {
				next[writePos] = (byte) val;
			} else {
				Debug.print(OVERFLOW_MESSAGE);
			}
		}
		try {
			out.writeBits(len, val);
		} catch (IOException e) {
			Debug.error(e);
		}
	}

	private static final String OVERFLOW_MESSAGE;
	static {
		OVERFLOW_MESSAGE = decode("");
	}

	/** Reverses the XOR scrambling applied to the string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 59;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Makes the written line the reference line and starts an empty one.
	 */
	private void switchbuffer() {
		current = next;
		next = new byte[capacity];
	}

	/**
	 * Sets 'scanPos' to the first position after matchPos where the reference
	 * line has the current color, at most capacity.
	 */
	private void advanceToChange() {
		int target = currentColor();
		scanPos = matchPos + 1;
		while (scanPos < capacity && current[scanPos] != target) {
			scanPos++;
		}
		if (scanPos > capacity) {
			scanPos = capacity;
		}
	}

	/**
	 * Returns the color of the next run: whiteByte at line start, else the
	 * other color than the last written pixel.
	 * 
	 * @return 0 or 1
	 */
	private int currentColor() {
		nextLineIfFull();
		if (writePos == -1) {
			return whiteByte;
		}
		return next[writePos] == whiteByte ? blackByte : whiteByte;
	}

	/**
	 * Sets 'matchPos': past the reference pixels after writePos that equal the
	 * reference pixel at writePos, then, if the current color differs from
	 * that pixel, one further and past the reference pixels of the current
	 * color; at most capacity.
	 */
	private void advanceToMatch() {
		nextLineIfFull();
		int target = currentColor();
		int matchbyte = currentByte();
		matchPos = writePos + 1;
		while (matchPos < capacity && current[matchPos] == matchbyte) {
			matchPos++;
		}
		if (target != matchbyte) {
			matchPos++;
			while (matchPos < capacity && current[matchPos] == target) {
				matchPos++;
			}
		}
		if (matchPos > capacity) {
			matchPos = capacity;
		}
	}

	/**
	 * Returns the reference line's value at the write position, or whiteByte
	 * at line start.
	 * 
	 * @return 0..255
	 */
	private int currentByte() {
		nextLineIfFull();
		if (writePos == -1) {
			return whiteByte;
		}
		return current[writePos] & 255;
	}

	/**
	 * Starts a new line, with the written line as reference, once the line
	 * being written is full.
	 */
	private void nextLineIfFull() {
		if (writePos >= capacity - 1) {
			writePos = -1;
			switchbuffer();
		}
	}
}
