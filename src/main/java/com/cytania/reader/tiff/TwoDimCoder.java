package com.cytania.reader.tiff;

import java.io.IOException;

/**
 * RunSink for 2-D (T.4) fax lines: keeps the previous line as the reference line, turns the 2-D
 * modes into runs, and passes every run on to the sink. Each line starts white.
 */
class TwoDimCoder extends RunSink {
	final int width;
	final RunSink sink;
	final int whiteColor, blackColor;

	/** Changing elements of the reference line and of the current line, ended by width */
	private int[] ref, cur;
	private int changes, position, color;

	TwoDimCoder(int width, RunSink sink, boolean inverted) {
		this.width = width;
		this.sink = sink;
		whiteColor = inverted ? 0 : 1;
		blackColor = inverted ? 1 : 0;
		ref = new int[width + 4];
		cur = new int[width + 4];
		ref[0] = ref[1] = ref[2] = width;
	}

	/** @return the position of a0 in the current line */
	int getPosition() {
		return position;
	}

	/** A run of a 1-D coded line; runs alternate, starting white. */
	@Override
	void addRun(int count, int c) throws IOException {
		emit(count, true);
	}

	void verticalZero() throws IOException {
		vertical(0);
	}

	/** Vertical mode: a1 = b1 + d. */
	void vertical(int d) throws IOException {
		emit(ref[b1()] + d - position, true);
	}

	/** Pass mode: the current colour up to b2. */
	void pass() throws IOException {
		emit(ref[b1() + 1] - position, false);
	}

	/** Horizontal mode: w pixels of the current colour, then b of the other. */
	void horizontal(int w, int b) throws IOException {
		emit(w, true);
		emit(b, true);
	}

	/** @return the index of b1: the first change right of a0 on the reference line to the colour opposite to a0's */
	private int b1() {
		int a0 = changes == 0 && position == 0 ? -1 : position, i = 0;
		while (ref[i] <= a0 || (i & 1) != color) {
			i++;
		}
		return i;
	}

	private void emit(int count, boolean change) throws IOException {
		count = Math.max(0, Math.min(count, width - position));
		sink.addRun(count, color == 0 ? whiteColor : blackColor);
		position += count;
		if (change) {
			cur[changes++] = position;
			color ^= 1;
		}
		if (position == width) {
			cur[changes] = cur[changes + 1] = cur[changes + 2] = width;
			int[] t = ref;
			ref = cur;
			cur = t;
			changes = position = color = 0;
		}
	}
}
