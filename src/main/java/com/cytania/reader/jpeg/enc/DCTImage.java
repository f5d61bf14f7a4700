package com.cytania.reader.jpeg.enc;

import com.cytania.java.event.EventSource;
import com.cytania.reader.jpeg.DecodeHelper;
import com.cytania.reader.jpeg.Frame;
import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;

/**
 * The quantised DCT coefficients of an image, MCU by MCU. Each MCU holds its blocks in frame
 * order, each block in natural order [v][u]. Sizes are counted in MCUs.
 */
public class DCTImage extends EventSource {

	/**
	 * Sampling factors of a component.
	 */
	public static class Channel {
		public final int samplingH;
		public final int samplingV;

		Channel(ComponentSpecification cs) {
			samplingH = cs.Hi;
			samplingV = cs.Vi;
		}

		public int getMx() {
			return samplingH;
		}

		public int getMy() {
			return samplingV;
		}
	}

	public String colorSpaceName;
	/** Decodes the image to pixels (JpegDecoderUtils.decodeIDCTs) */
	public DecodeHelper decodeHelper;
	public int componentCount;
	public ComponentSpecification[] componentSpecs;
	public Channel[] components;

	private final QuantizationTable[] quantizationTables;
	private final SOSMarker sos;
	private final int width, height, maxH, maxV, blockCount;
	private final short[][][][][] mcus;
	private int roiX, roiY, roiW, roiH;

	public DCTImage(int nf, int mcusInRow, int mcusInColumn, ComponentSpecification[] css, QuantizationTable[] qts) {
		this(nf, mcusInRow, mcusInColumn, css, qts, JpegWriter.createSOS(nf));
	}

	/**
	 * @param qts quantization tables by Tq; may contain null
	 * @param sos scan header of the coefficients
	 */
	public DCTImage(int nf, int mcusInRow, int mcusInColumn, ComponentSpecification[] css, QuantizationTable[] qts,
			SOSMarker sos) {
		componentCount = nf;
		componentSpecs = css;
		quantizationTables = qts;
		this.sos = sos;
		width = roiW = mcusInRow;
		height = roiH = mcusInColumn;
		components = new Channel[nf];
		int h = 1, v = 1, n = 0;
		for (int i = 0; i < nf; i++) {
			components[i] = new Channel(css[i]);
			h = Math.max(h, css[i].Hi);
			v = Math.max(v, css[i].Vi);
			n += css[i].Hi * css[i].Vi;
		}
		// a single component is not interleaved: one block per MCU
		maxH = nf == 1 ? 1 : h;
		maxV = nf == 1 ? 1 : v;
		blockCount = nf == 1 ? 1 : n;
		mcus = new short[height][width][][][];
		Frame frame = new Frame(new SOFMarker(0xC0, 8, mcuToPixelV(height), mcuToPixelH(width), nf, css));
		frame.putMarker(new DQTMarker(qts));
		frame.putMarker(sos);
		decodeHelper = new DecodeHelper(this, frame, -1);
	}

	/**
	 * @return the blocks of the MCU
	 */
	public short[][][] getMcu(int mx, int my) {
		short[][][] mcu = mcus[my][mx];
		if (mcu == null) {
			mcu = mcus[my][mx] = new short[blockCount][8][8];
		}
		return mcu;
	}

	public int getImageWidth() {
		return width;
	}

	public int getImageHeight() {
		return height;
	}

	public int getMaxH() {
		return maxH;
	}

	public int getMaxV() {
		return maxV;
	}

	public int getNf() {
		return componentCount;
	}

	public int mcuToPixelH(int n) {
		return n * maxH * 8;
	}

	public int mcuToPixelV(int n) {
		return n * maxV * 8;
	}

	public QuantizationTable[] getQuantizationTables() {
		return quantizationTables;
	}

	public ComponentSpecification[] getComponentSpecification() {
		return componentSpecs;
	}

	public Channel getChannel(int i) {
		return components[i];
	}

	/**
	 * Sets the region (in MCUs) of getSubImage().
	 */
	public void setROI(int x, int y, int w, int h) {
		roiX = x;
		roiY = y;
		roiW = w;
		roiH = h;
	}

	/**
	 * @return the region set by setROI; it shares the blocks of this image
	 */
	public DCTImage getSubImage() {
		DCTImage sub = new DCTImage(componentCount, roiW, roiH, componentSpecs, quantizationTables, sos);
		for (int y = 0; y < roiH; y++) {
			for (int x = 0; x < roiW; x++) {
				sub.mcus[y][x] = getMcu(roiX + x, roiY + y);
			}
		}
		sub.colorSpaceName = colorSpaceName;
		return sub;
	}

	/**
	 * Copies the coefficients of src into this image, its first MCU at (mx, my).
	 */
	public void drawImage(DCTImage src, int mx, int my) {
		for (int y = 0; y < src.height && y + my < height; y++) {
			for (int x = 0; x < src.width && x + mx < width; x++) {
				short[][][] from = src.getMcu(x, y);
				short[][][] to = getMcu(x + mx, y + my);
				for (int b = 0; b < blockCount; b++) {
					for (int v = 0; v < 8; v++) {
						System.arraycopy(from[b][v], 0, to[b][v], 0, 8);
					}
				}
			}
		}
	}
}
