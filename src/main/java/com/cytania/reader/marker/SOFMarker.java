package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Start Of Frame: sample precision, image size and the components with their sampling, and the
 * MCU layout that follows from them.
 */
public class SOFMarker extends Marker {

	int precision;
	int Y, X;
	ComponentSpecification[] css;
	int maxH, maxV, mcusInRow, mcusInColumn, nb;
	int[] cOffset;

	/** component index of each block of an MCU */
	public int[] nfPtr;
	/** quantisation table of each block of an MCU */
	public int[] mcuTq;

	public SOFMarker(RandomAccessInput in, long offset) throws IOException {
		super(in, offset);
	}

	/**
	 * @param segment the whole segment, from its FF on
	 */
	public SOFMarker(int tag, byte[] segment) {
		super(tag, ((segment[2] & 0xFF) << 8) | (segment[3] & 0xFF));
		parse(segment);
	}

	public SOFMarker(int tag, int precision, int Y, int X, int Nf, ComponentSpecification[] css) {
		super(tag, 8 + 3 * Nf);
		this.precision = precision;
		this.Y = Y;
		this.X = X;
		this.css = css;
		layout();
	}

	@Override
	public void readMarker() throws IOException {
		byte[] b = new byte[length + 2];
		ro.seek(offset);
		ro.readFully(b);
		parse(b);
	}

	private void parse(byte[] b) {
		precision = b[4] & 0xFF;
		Y = ((b[5] & 0xFF) << 8) | (b[6] & 0xFF);
		X = ((b[7] & 0xFF) << 8) | (b[8] & 0xFF);
		css = new ComponentSpecification[b[9] & 0xFF];
		for (int i = 0, p = 10; i < css.length; i++, p += 3) {
			css[i] = new ComponentSpecification(b[p] & 0xFF, (b[p + 1] >> 4) & 0x0F, b[p + 1] & 0x0F, b[p + 2] & 0xFF);
		}
		layout();
	}

	/**
	 * Computes the MCU layout; a single component makes an MCU of one block.
	 */
	private void layout() {
		maxH = maxV = 1;
		if (css.length > 1) {
			for (ComponentSpecification cs : css) {
				maxH = Math.max(maxH, cs.Hi);
				maxV = Math.max(maxV, cs.Vi);
			}
		} else {
			css[0].Nb = 1;
		}
		mcusInRow = (X + 8 * maxH - 1) / (8 * maxH);
		mcusInColumn = (Y + 8 * maxV - 1) / (8 * maxV);
		nb = 0;
		cOffset = new int[css.length];
		for (int i = 0; i < css.length; i++) {
			cOffset[i] = css[i].startInMCU = nb;
			nb += css[i].Nb;
		}
		nfPtr = new int[nb];
		mcuTq = new int[nb];
		for (int i = 0; i < css.length; i++) {
			for (int b = cOffset[i]; b < cOffset[i] + css[i].Nb; b++) {
				nfPtr[b] = i;
				mcuTq[b] = css[i].Tqi;
			}
		}
	}

	public int getSamplePrecision() {
		return precision;
	}

	public int getX() {
		return X;
	}

	public int getY() {
		return Y;
	}

	public byte getNf() {
		return (byte) css.length;
	}

	public ComponentSpecification[] getCss() {
		return css;
	}

	/**
	 * @return the i-th component of the frame
	 */
	public ComponentSpecification getComponentSpecification(int i) {
		return css[i];
	}

	public int getMCUsInRow() {
		return mcusInRow;
	}

	public int getMCUsInColumn() {
		return mcusInColumn;
	}

	public int getMaxH() {
		return maxH;
	}

	public int getMaxV() {
		return maxV;
	}

	/**
	 * @return the number of blocks in an MCU
	 */
	public int getNb() {
		return nb;
	}

	/**
	 * @return true if some component is sampled below the maximum factors
	 */
	public boolean subsampled() {
		for (ComponentSpecification cs : css) {
			if (cs.Hi < maxH || cs.Vi < maxV) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the width of a row of MCUs in pixels
	 */
	public int getRowLength() {
		return mcusInRow * 8 * maxH;
	}

	/**
	 * @return the index of the first block of each component in an MCU
	 */
	public int[] getcOffset() {
		return cOffset;
	}

	@Override
	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(tag);
		out.writeShort(8 + 3 * css.length);
		out.write(precision);
		out.writeShort(Y);
		out.writeShort(X);
		out.write(css.length);
		for (ComponentSpecification cs : css) {
			out.write(cs.Ci);
			out.write((cs.Hi << 4) | cs.Vi);
			out.write(cs.Tqi);
		}
	}
}
