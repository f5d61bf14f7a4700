/*
 * A ColorProcessor that holds source and target RGB colours and a ChromaticAdaptation built
 * between their reference whites. Each tile is handled by an XyzRgbPixelProcessor that is given
 * this processor.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.ChromaticAdaptation;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

public class ChromaProcessor extends ColorProcessor {
	RGBColor source;
	RGBColor target;
	ChromaticAdaptation adaptation;

	public ChromaProcessor(ColorInfo colorInfo, RGBColor source, RGBColor target) {
		// Defaults to the Bradford adaptation type.
		this(colorInfo, ChromaticAdaptation.CA_Type.BRADFORD, source, target);
	}

	public ChromaProcessor(ColorInfo colorInfo, ChromaticAdaptation.CA_Type type, RGBColor source, RGBColor target) {
		super(colorInfo);
		this.source = source;
		this.target = target;

		adaptation = new ChromaticAdaptation(type, source.refWhite, target.refWhite);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo model, TileInfo target) {
		// Both tile arguments are ignored, and each call builds a new pixel processor.
		return new XyzRgbPixelProcessor(this);
	}
}
