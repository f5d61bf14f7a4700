/*
 * Implements java.awt.Composite as a holder for a blend type and an alpha value. Each
 * CompositeType is mapped to a Composer object, and createContext hands this instance on through a
 * new CompositeAdapter. The constructor runs setType before setAlpha, so composer is in place
 * before the object is used. Later setType calls replace composer, and createContext passes this
 * object itself rather than a snapshot of its fields.
 */
package com.cytania.color;

import com.cytania.java.util.Debug;
import com.cytania.reader.pdf.CompositeType;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public class IComposite implements Composite {

	/**
	 * Stored as given with no clamping, so setAlpha accepts any float.
	 */
	float alpha;
	CompositeType type;
	/**
	 * Replaced on every setType call and never left null once setType returns normally.
	 */
	protected Composer composer;
	private static final String unknownTypeMessage = decode("");

	// each char is XOR-ed with a key that repeats every five chars
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public IComposite(CompositeType type, float alpha) {
		setType(type);
		setAlpha(alpha);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	public CompositeType getType() {
		return type;
	}

	public void setType(CompositeType type) {
		this.type = type;

		// type is assigned before the switch. A null type therefore stays in the field even though
		// switching on a null enum throws NullPointerException before composer changes.
		switch (type) {
			case NORMAL:
				composer = new NormalComposer();
				break;
			case MULTIPLY:
				composer = new MultiplyComposer();
				break;
			case SCREEN:
				composer = new ScreenComposite();
				break;
			case OVERLAY:
				composer = new OverlayComposer();
				break;
			case DARKEN:
				composer = new DarkenComposer();
				break;
			case LIGHTEN:
				composer = new LightenComposer();
				break;
			case COLORDODGE:
				composer = new ColorDodgeComposer();
				break;
			case COLORBURN:
				composer = new ColorBurnComposer();
				break;
			case HARDLIGHT:
				composer = new HardLightComposer();
				break;
			case SOFTLIGHT:
				composer = new SoftLightComposite();
				break;
			case DIFFERENCE:
				composer = new DifferenceComposer();
				break;
			case EXCLUSION:
				composer = new ExclusionComposer();
				break;
			case HUE:
				composer = new HueComposer();
				break;
			case SATURATION:
				composer = new SaturationComposer();
				break;
			case COLOR:
				composer = new ColorComposer();
				break;
			case LUMINOSITY:
				composer = new LuminosityComposer();
				break;
			case SUB:
				composer = new SubtractComposite();
				break;
			default:
				// Any constant not listed above is logged and falls back to the normal composer,
				// so rendering still proceeds.
				Debug.error(new StringBuilder(unknownTypeMessage).append(type).toString());
				composer = new NormalComposer();
				break;
		}
	}

	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		return new CompositeAdapter(this);
	}
}
