package com.cytania.reader.tiff.type;

/**
 * TIFF PlanarConfiguration (tag 284): 1 = the samples of a pixel lie together, 2 = each sample
 * has its own plane.
 */
public class PlanarConfiguration extends TagValue {
	public static final PlanarConfiguration PC_FORMAT_CHUNKY = new PlanarConfiguration(1);
	public static final PlanarConfiguration PC_FORMAT_PLANAR = new PlanarConfiguration(2);

	private PlanarConfiguration(int value) {
		super(value);
	}

	public static PlanarConfiguration get(int value) {
		return value == 1 ? PC_FORMAT_CHUNKY : value == 2 ? PC_FORMAT_PLANAR : new PlanarConfiguration(value);
	}
}
