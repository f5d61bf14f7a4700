package com.cytania.reader.ps6;

/**
 * Resolution info (image resource 1005): horizontal and vertical resolution as 16.16 fixed-point
 * values, each followed by its unit (1 = pixels per inch, 2 = pixels per cm) and a display unit.
 */
public class ResolutionInfo {

	private final int hRes, hResUnit, vRes;

	public ResolutionInfo(ImageResourceBlock irb) {
		byte[] d = irb.getData();
		hRes = readInt(d, 0);
		hResUnit = ((d[4] & 0xff) << 8) | (d[5] & 0xff);
		vRes = readInt(d, 8);
	}

	private static int readInt(byte[] d, int off) {
		return ((d[off] & 0xff) << 24) | ((d[off + 1] & 0xff) << 16) | ((d[off + 2] & 0xff) << 8) | (d[off + 3] & 0xff);
	}

	/** @return the horizontal resolution rounded to whole pixels per unit */
	public int getHorizontalResolution() {
		return (hRes + 0x8000) >> 16;
	}

	/** @return the vertical resolution rounded to whole pixels per unit */
	public int getVerticalResolution() {
		return (vRes + 0x8000) >> 16;
	}

	/** @return 1 for pixels per inch, 2 for pixels per cm */
	public int getHorizontalResolutionUnit() {
		return hResUnit;
	}
}
