/*
 * Abstract base that binds a ColorInfo and runs each tile through a PixelProcessor that the
 * subclass's factory supplies.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

public abstract class ColorProcessor {
	/**
	 * Luma weights for red, green and blue; they sum to 1.0 (0.2989 + 0.5866 + 0.1145).
	 */
	public static final float C_RED = 0.2989f;
	public static final float C_GREEN = 0.5866f;
	public static final float C_BLUE = 0.1145f;

	public static final float V_RED = 0.71316504f;
	public static final float V_BLUE = 0.56465274f;
	public static boolean enabled;

	public final ColorInfo colorInfo;

	public ColorProcessor(ColorInfo colorInfo) {
		this.colorInfo = colorInfo;
	}

	/**
	 * Final, so subclasses vary only the factory; a PixelProcessor is requested on every call.
	 */
	public final void processTile(TileInfo model, TileInfo target) {
		PixelProcessor processor = createPixelProcessor(model, target);
		processor.processTile(model, target);
	}

	abstract PixelProcessor createPixelProcessor(TileInfo model, TileInfo target);
}
