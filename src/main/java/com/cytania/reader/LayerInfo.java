/*
 * Holds the fixed bounds, visibility, opacity, name and blend key of a layer; the shorter
 * constructors place it at the origin, visible, with opacity 255 and no name or blend key.
 */
package com.cytania.reader;

/**
 * Bounds and appearance of a layer; bottom and right lie just outside the layer.
 */
public class LayerInfo {
	public final int top;
	public final int left;
	public final int bottom;
	public final int right;
	public final boolean visible;
	public final int opacity;
	public final String name;
	public final String blendKey;

	public LayerInfo(int width, int height) {
		// The order changes here, e.g. a 640 x 480 layer gets bottom 480 and right 640.
		this(0, 0, height, width);
	}

	public LayerInfo(int top, int left, int bottom, int right) {
		this(top, left, bottom, right, true, 255, null, null);
	}

	public LayerInfo(int top, int left, int bottom, int right, boolean visible, int opacity,
			String name, String blendKey) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.visible = visible;
		this.opacity = opacity;
		this.name = name;
		this.blendKey = blendKey;
	}
}
