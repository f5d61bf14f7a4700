/*
 * Describes one image: its colour info, layers and resolution, and a bounding box that the
 * constructor computes once from the layers and stores in final fields. computeBounds joins the
 * visible layers into one box, and uses a lone layer even when it is hidden.
 */
package com.cytania.reader;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.tiff.Rational;

public class ImageInfo {
	public final ColorInfo colorInfo;
	public final int layerCount;
	LayerInfo[] layers;

	public final int top;
	public final int left;
	public final int bottom;
	public final int right;
	public final int width;
	public final int height;

	public final Rational xResolution;
	public final Rational yResolution;
	public final String resolutionUnit;

	public ImageInfo(ColorInfo colorInfo, LayerInfo[] layers) {
		// Passes null resolutions and the class's static strings value as the unit.
		this(colorInfo, layers, null, null, strings);
	}

	public ImageInfo(ColorInfo colorInfo, LayerInfo[] layers,
			Rational xResolution, Rational yResolution, String resolutionUnit) {
		this.colorInfo = colorInfo;
		this.layers = layers;
		// layers must be non-null; layerCount is fixed here, while the array reference itself
		// stays shared with the caller.
		this.layerCount = layers.length;
		IRectangle r = computeBounds();

		this.top = r.y;
		this.left = r.x;
		this.bottom = r.y2;
		this.right = r.x2;
		this.width = r.width;
		this.height = r.height;

		this.xResolution = xResolution;
		this.yResolution = yResolution;
		this.resolutionUnit = resolutionUnit;
	}

	/**
	 * No range check is made; an index outside 0..layerCount-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public LayerInfo getLayerInfo(int layer) {
		return this.layers[layer];
	}

	/**
	 * Example: visible layers with top, left, bottom and right of (10,5,50,40) and (0,20,30,60)
	 * give t=0, l=5, b=50 and r=60, so the rectangle sits at x=5, y=0 with width 55 and height 50.
	 * With several layers but none visible, all four stay 0 and the result is an empty rectangle
	 * at the origin.
	 */
	private IRectangle computeBounds() {
		int guard = ImageFile.guard;
		int t = 0;
		int l = 0;
		int b = 0;
		int r = 0;
		boolean first = true;
		for (int i = 0; i < layers.length; i++) {
			LayerInfo li = layers[i];
			// With exactly one layer its visibility is ignored.
			if (li.visible || layers.length == 1) {
				if (first) {
					t = li.top;
					l = li.left;
					b = li.bottom;
					r = li.right;
					first = false;
					if (guard == 0) {
						continue;
					}
				}
				t = Math.min(t, li.top);
				l = Math.min(l, li.left);
				b = Math.max(b, li.bottom);
				r = Math.max(r, li.right);
			}
		}
		return new IRectangle(l, t, r - l, b - t);
	}

	private static final String strings;

	// the string is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 98;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		strings = new String(chars).intern();
	}
}
