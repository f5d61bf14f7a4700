package com.cytania.reader.wa;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.LinkedHashMap;

/**
 * One annotation mark of a TIFF page (tag 32932): its attributes and its named blocks (text,
 * group, index, image data ...).
 */
public class WangAnnotation {
	/**
	 * Mark type, e.g. 3 = straight line, 5 = hollow rectangle, 6 = filled rectangle, 7 = typed text
	 */
	public int type;
	public Rectangle bounds;
	public Color color1;
	public Color color2;
	public boolean highlighting;
	public boolean transparent;
	public int lineSize;
	public Font font;
	/**
	 * Data of the named blocks by name
	 */
	public final LinkedHashMap<String, byte[]> blocks = new LinkedHashMap<String, byte[]>();

	@Override
	public String toString() {
		return type + " " + bounds + " " + blocks.keySet();
	}
}
