/*
 * Holds a block of byte rows addressed by absolute y, with row y kept at rows[y - ry]. A Cursor
 * from createCursor runs from ry until ry + rh. The cursor overloads of getRow and putRow use the
 * current row and then step to the next one.
 */
package com.cytania.reader.pro;

public class CachedRegion {

	public static class Cursor {
		int position;
		int limit;

		Cursor(int position, int limit) {
			this.position = position;
			this.limit = limit;
		}
		
		public void move(int pos) {
			this.position = pos;
		}
		
		public boolean finished() {
			return position >= limit;
		}
	}

	public int rx;
	public int ry;
	public int rw;
	public int rh;

	byte[][] rows;

	public CachedRegion(int rx, int ry, int rw, int rh) {
		this.rx = rx;
		this.ry = ry;
		this.rw = rw;
		this.rh = rh;
		this.rows = new byte[rh][rw];
	}

	public byte[] getRow(int y) {
		return rows[y - ry];
	}

	public byte[] getRow(Cursor cursor) {
		// Any y outside ry to ry + rh - 1 throws ArrayIndexOutOfBoundsException.
		return rows[cursor.position++ - ry];
	}

	public void putRow(byte[] data, int y) {
		rows[y - ry] = data;
	}

	public void putRow(byte[] data, Cursor cursor) {
		rows[cursor.position++ - ry] = data;
	}

	public Cursor createCursor() {
		return new Cursor(ry, ry + rh);
	}
}
