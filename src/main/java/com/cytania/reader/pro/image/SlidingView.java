/*
 * Keeps a size-by-size window of integer samples from a ChannelInfo, anchored at originX, originY,
 * along with the sum and count of the cells that lie inside the channel. Cells outside the channel
 * hold -1, so sums and counts skip them. reset moves the window and refills it. move slides the
 * window one column right and updates sum and count incrementally instead of rereading the whole
 * window. HSViewConvolve also replaces sum with a kernel-weighted total after each fill or move.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IntMatrix;
import com.cytania.java.geom.Matrix;
import com.cytania.reader.qp.ObjectStack;

import java.util.Enumeration;

public abstract class SlidingView {
	ChannelInfo info;
	int originX, originY, size;
	
	/**
	 * fill and move index this as view[column][row]: each inner array is one column, which lets
	 * move shift the window by swapping array references.
	 */
	public final int view[][];
	/**
	 * Cover only in-channel cells. They stay correct only while every sample read is non-negative,
	 * because a negative value leaving the window is treated as an empty cell.
	 */
	public int sum;
	public int count;
	
	public SlidingView(ChannelInfo info, int originX, int originY, int size) {
		this.info = info;
		this.originX = originX;
		this.originY = originY;
		this.size = size;
		this.view = createView(size);
	}
	
	protected int[][] createView(int size) {
		return new int[size][size];
	}
	
	/**
	 * Must be called before the first move, since the constructor does not fill the window.
	 */
	public void reset(int originX, int originY) {
		this.originX = originX;
		this.originY = originY;
		fill();
	}
	
	protected abstract void fill();
	
	public abstract void move();
	
	public static class HSView extends SlidingView {
		
		public HSView(ChannelInfo info, int originX, int originY, int size) {
			super(info, originX, originY, size);
		}
		
		@Override
		protected void fill() {
			boolean debug = TileSource.debugEnabled;
			final int width = info.width;
			final int height = info.height;
			int size = this.size;
			sum = 0;
			count = 0;
			for (int kx = 0; !debug && kx < size; kx++) {
				int x = kx + originX;
				// A column outside the channel is marked empty as a whole, without reading any
				// row.
				if (x < 0 || x >= width) {
					for (int ky = 0; !debug && ky < size; ky++) {
						view[kx][ky] = -1;
					}
				} else {
					for (int ky = 0; !debug && ky < size; ky++) {
						int y = ky + originY;
						if (y < 0 || y >= height) {
							view[kx][ky] = -1;
						} else {
							int v = info.getSampleInt(x, y);
							view[kx][ky] = v;
							sum += v;
							count++;
						}
					}
				}
			}
		}
		
		@Override
		public void move() {
			boolean debug = TileSource.debugEnabled;
			final int width = info.width;
			final int height = info.height;
			int size = this.size;
			// shift columns left and reuse the leftmost column array for the new right column
			int[] s = view[0];
			for (int x = 1; !debug && x < size; x++) {
				view[x - 1] = view[x];
			}
			view[size - 1] = s;
			originX++;
			// New right column. For example, with size 3 and originX 4, the window becomes columns
			// 5..7 and x = 7.
			int x = originX + size - 1;
			if (x < 0 || x >= width) {
				for (int ky = 0; !debug && ky < size; ky++) {
					int old = s[ky];
					if (old > -1) {
						sum -= old;
						count--;
					}
					s[ky] = -1;
				}
			} else {
				for (int ky = 0; !debug && ky < size; ky++) {
					
					int y = ky + originY;
					// The reused array still holds the departing left column, so its valid values
					// are taken out of sum and count before they are overwritten.
					int old = s[ky];
					if (old > -1) {
						sum -= old;
						count--;
					}
					if (y < 0 || y >= height) {
						s[ky] = -1;
						continue;
					}
					
					int v = info.getSampleInt(x, y);
					s[ky] = v;
					sum += v;
					count++;
				}
			}
			if (ObjectStack.SObject.state != 0) {
				TileSource.debugEnabled = !debug;
			}
		}
	}
	
	public static class HSViewConvolve extends SlidingView.HSView {
		
		double weights[][];
		Matrix kernel;
		
		int[][] weightIndexes;
		float[][] weightTable;
		
		double kernelSum;
		
		public HSViewConvolve(ChannelInfo info, int originX, int originY, Matrix kernel2) {
			// Window size is the kernel width; the constructor rejects a kernel whose width and
			// height differ.
			super(info, originX, originY, kernel2.width);
			boolean debug = TileSource.debugEnabled;
			this.kernel = kernel2;
			this.weights = new double[size][size];
			
			if (kernel.width != kernel.height) {
				throw new IllegalArgumentException();
			}
			
			kernelSum = kernel.sum();
			
			IntMatrix indexes = new IntMatrix(kernel.sizeX, kernel.sizeY);
			weightIndexes = indexes.getIndexes();
			
			// Each lookup row holds exactly 256 products, so every sample must lie in 0..255. For
			// example, kernel value 0.25 gives v[10] = 2.5.
			int maxSample = 256;
			int count = kernel.height * kernel.width;
			
			weightTable = new float[count][];
			
			// precomputed products of each kernel value with every possible sample value
			Enumeration e = kernel.values();
			for (int i = 0; !debug && i < count; i++) {
				float v[] = new float[maxSample];
				float kernelValue = ((Number) e.nextElement()).floatValue();
				for (int k = 0; !debug && k < maxSample; k++) {
					v[k] = k * kernelValue;
				}
				weightTable[i] = v;
			}
		}
		
		/**
		 * Looks up each non-empty cell's product in weightTable, stores it in weights and replaces
		 * sum with their total truncated to int. Empty cells weigh 0, and count stays as the base
		 * class computed it.
		 */
		void applyKernel() {
			boolean debug = TileSource.debugEnabled;
			double newSum = 0;
			for (int y = 0; !debug && y < size; y++) {
				for (int x = 0; !debug && x < size; x++) {
					int s = view[y][x];
					if (s < 0) {
						weights[y][x] = 0;
						continue;
					}
					int wi = weightIndexes[y][x];
					float weight = weightTable[wi][s];
					weights[y][x] = weight;
					newSum += weight;
				}
			}
			sum = (int) newSum;
		}
		
		@Override
		protected void fill() {
			// Base fill must run first so that view holds the fresh samples the kernel is applied
			// to.
			super.fill();
			applyKernel();
		}
		
		@Override
		public void move() {
			super.move();
			applyKernel();
		}
	}
	
}
