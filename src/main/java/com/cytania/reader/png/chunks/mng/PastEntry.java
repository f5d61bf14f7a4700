/*
 * Holds the eleven values of one source object in a PAST chunk as final fields, set once by the
 * constructor in parameter order and never changed afterwards. The class is package-private, so
 * only code in this package can build or read entries.
 */
package com.cytania.reader.png.chunks.mng;

/**
 * One source object of a PAST chunk.
 */
class PastEntry {
	final int objectId;
	final int deltaType;
	final int cmpMode;
	final int stripMode;
	final int x;
	final int y;
	final int boundMode;
	final int xLeft;
	final int xRight;
	final int yTop;
	final int yBottom;

	PastEntry(int objectId, int deltaType, int cmpMode, int stripMode, int x, int y, int boundMode, int xLeft,
			int xRight, int yTop, int yBottom) {
		this.objectId = objectId;
		this.deltaType = deltaType;
		this.cmpMode = cmpMode;
		this.stripMode = stripMode;
		this.x = x;
		this.y = y;
		this.boundMode = boundMode;
		this.xLeft = xLeft;
		this.xRight = xRight;
		this.yTop = yTop;
		this.yBottom = yBottom;
	}
}
