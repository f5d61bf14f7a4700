/*
 * Holds a min and max bound with a replacement value, all fixed at construction.
 */
package com.cytania.reader.pro.op;

public class ReplaceRange {

	public final int min;
	public final int max;
	public final int replace;

	public ReplaceRange(int min, int max, int replace) {
		this.min = min;
		this.max = max;
		this.replace = replace;
	}
}
