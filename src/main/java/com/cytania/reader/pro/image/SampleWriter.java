/*
 * Writes samples one after another, row by row, into the backing array of a ChannelInfo over a
 * rectangle of it. The constructor records the rectangle's bounds, places the cursor at its
 * top-left corner and calls seekRow, which each typed subclass implements to compute that row's
 * offset into its array. Each writeNextSample stores at rowOffset + x and advances x, moving to
 * the next row once x has passed x2. hasMoreSamples turns false once y reaches y2.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IRectangle;

public abstract class SampleWriter {
	/**
	 * Current cursor column and row, absolute within the channel rather than relative to the
	 * rectangle.
	 */
	protected int x, y;
	/**
	 * Rectangle bounds copied from IRectangle's x, y, x2 and y2, fixed for the writer's life.
	 */
	protected final int x1, x2, y1, y2;

	protected ChannelInfo cinfo;

	public SampleWriter(ChannelInfo ci) {
		// Covers the whole channel: a rectangle at the origin with the channel's width and height.
		this(ci, new IRectangle(0, 0, ci.width, ci.height));
	}

	public SampleWriter(ChannelInfo ci, IRectangle rect) {

		this.cinfo = ci;
		this.x1 = rect.x;
		this.y1 = rect.y;
		this.x2 = rect.x2;
		this.y2 = rect.y2;

		y = y1;
		x = x1;
		// seekRow runs here, inside the superclass constructor, before subclass constructor bodies
		// assign samples. Overrides must therefore use only x, y, cinfo and fields without
		// initializers, since initializers would overwrite values set now.
		seekRow(y);
	}

	public abstract void writeNextSample(int sample);

	public boolean hasMoreSamples() {
		// Depends only on the row, so it turns false only after a write has moved the cursor onto
		// row y2.
		return y < y2 ? true : false;
	}

	public abstract void seekRow(int row);

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void reset() {
		x = 0;
		// seekRow itself sets x back to x1, so the cursor ends at the rectangle's top-left corner.
		seekRow(y1);
	}

	public static class Byte extends SampleWriter {
		byte[] samples;
		int rowOffset;

		public Byte(ChannelInfo.PackedByte ci) {
			super(ci);
			samples = ci.channel;
		}

		public Byte(ChannelInfo.PackedByte ci, IRectangle rect) {
			super(ci, rect);
			samples = ci.channel;
		}

		@Override
		public void seekRow(int yy) {
			x = x1;
			y = yy;
			// Rows are laid out with a stride equal to the channel width. For example, width 100
			// and row 3 give offset 300, and x = 5 then writes index 305.
			rowOffset = cinfo.width * yy;
		}

		@Override
		public void writeNextSample(int sample) {
			// The wrap check runs before the store, so x == x2 is still written on the current
			// row, and the next call moves to x1 of the following row.
			if (x > x2) {
				seekRow(y + 1);
			}
			// The cast keeps only the low 8 bits of the int.
			samples[rowOffset + x++] = (byte) sample;
		}
	}

	public static class Short extends SampleWriter {
		short[] samples;
		int rowOffset;

		public Short(ChannelInfo.Short ci) {
			super(ci);
			samples = ci.channel;

		}

		public Short(ChannelInfo.Short ci, IRectangle rect) {
			super(ci, rect);
			samples = ci.channel;
		}

		@Override
		public void seekRow(int yy) {
			x = x1;
			y = yy;
			rowOffset = cinfo.width * yy;
		}

		@Override
		public void writeNextSample(int sample) {
			if (x > x2) {
				seekRow(y + 1);
			}
			// The cast keeps only the low 16 bits of the int.
			samples[rowOffset + x++] = (short) sample;
		}
	}

	public static class Double extends SampleWriter {
		double[] samples;
		int rowOffset;

		public Double(ChannelInfo.Double ci) {
			super(ci);
			samples = ci.channel;
		}

		public Double(ChannelInfo.Double ci, IRectangle rect) {
			super(ci, rect);
			samples = ci.channel;
		}

		@Override
		public void seekRow(int yy) {
			x = x1;
			y = yy;
			rowOffset = cinfo.width * yy;
		}

		@Override
		public void writeNextSample(int sample) {
			if (x > x2) {
				seekRow(y + 1);
			}
			samples[rowOffset + x++] = (double) sample;
		}

		/**
		 * Overload for fractional samples, with the same cursor movement as the int version.
		 */
		public void writeNextSample(double sample) {
			if (x > x2) {
				seekRow(y + 1);
			}
			samples[rowOffset + x++] = sample;
		}
	}

	public static class Float extends SampleWriter {
		float[] samples;
		int rowOffset;

		public Float(ChannelInfo.Float ci) {
			super(ci);
			samples = ci.channel;
		}

		public Float(ChannelInfo.Float ci, IRectangle rect) {
			super(ci, rect);
			samples = ci.channel;
		}

		@Override
		public void seekRow(int yy) {
			x = x1;
			y = yy;
			rowOffset = cinfo.width * yy;
		}

		@Override
		public void writeNextSample(int sample) {
			if (x > x2) {
				seekRow(y + 1);
			}
			samples[rowOffset + x++] = (float) sample;
		}

		public void writeNextSample(float sample) {
			if (x > x2) {
				seekRow(y + 1);
			}
			samples[rowOffset + x++] = sample;
		}
	}

	public static class Int extends SampleWriter {
		int[] samples;
		int rowOffset;

		public Int(ChannelInfo.Int ci) {
			super(ci);
			samples = ci.channel;
		}

		public Int(ChannelInfo.Int ci, IRectangle rect) {
			super(ci, rect);
			samples = ci.channel;
		}

		@Override
		public void seekRow(int yy) {
			x = x1;
			y = yy;
			rowOffset = cinfo.width * yy;
		}

		@Override
		public void writeNextSample(int sample) {
			if (x > x2) {
				seekRow(y + 1);
			}
			samples[rowOffset + x++] = sample;
		}
	}
}
