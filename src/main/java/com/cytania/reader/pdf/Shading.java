package com.cytania.reader.pdf;

import com.cytania.color.IColorSpace;
import com.cytania.function.ExponentialFunction;
import com.cytania.function.IFunction;
import com.cytania.function.Range;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A smooth shading: a colour function over a geometry. It is a Paint: the area a shape covers is
 * filled by fillShading, in the shading's space (the user space of the sh operator).
 */
abstract class Shading implements Paint, PdfRenderer {

	/**
	 * Keys and values of shading and function dictionaries: hidden names (empty in this tree).
	 */
	static final PdfObject.NameObject SHADING_TYPE = new PdfObject.NameObject("");
	static final PdfObject.NameObject COLOR_SPACE = new PdfObject.NameObject("");
	static final PdfObject.NameObject DOMAIN = new PdfObject.NameObject("");
	static final PdfObject.NameObject FUNCTION = new PdfObject.NameObject("");
	static final PdfObject.NameObject FUNCTION_TYPE = new PdfObject.NameObject("");
	static final PdfObject.NameObject C0 = new PdfObject.NameObject("");
	static final PdfObject.NameObject C1 = new PdfObject.NameObject("");

	float[] matrix = { 1, 0, 0, 1, 0, 0 };
	float[] domain;
	/**
	 * The colour function, or null when there is one function per colour component (functions).
	 */
	IFunction function;
	IFunction[] functions;
	IColorSpace colorSpace;

	Shading(PDF_File file, PdfObject.DictionaryObject dict) {
		domain = PdfArrayUtils.getFloatArray(file, dict, DOMAIN.name);
		if (domain.length == 0) {
			domain = new float[] { 0, 1 };
		}
		PdfObject f = resolve(file, dict.get(FUNCTION));
		if (f instanceof PdfObject.ArrayObject) {
			PdfObject.ArrayObject array = (PdfObject.ArrayObject) f;
			functions = new IFunction[array.elements.length];
			for (int i = 0; i < functions.length; i++) {
				functions[i] = createFunction(file, resolve(file, array.get(i)));
			}
		} else {
			function = createFunction(file, f);
		}
		colorSpace = ColorSpaces.get(resolve(file, dict.get(COLOR_SPACE)));
	}

	/**
	 * The shading a dictionary describes: axial (type 2) or radial (type 3); null for the others.
	 */
	static Shading create(PDF_File file, PdfObject.DictionaryObject dict) {
		switch (intValue(resolve(file, dict.get(SHADING_TYPE)))) {
		case 2:
			return new AxialShading(file, dict);
		case 3:
			return new RadialShading(file, dict);
		}
		return null;
	}

	/**
	 * An exponential interpolation function (type 2); null for the other types.
	 */
	static IFunction createFunction(PDF_File file, PdfObject o) {
		if (!(o instanceof PdfObject.DictionaryObject) || intValue(resolve(file, ((PdfObject.DictionaryObject) o).get(FUNCTION_TYPE))) != 2) {
			return null;
		}
		PdfObject.DictionaryObject dict = (PdfObject.DictionaryObject) o;
		float[] c0 = PdfArrayUtils.getFloatArray(file, dict, C0.name);
		float[] c1 = PdfArrayUtils.getFloatArray(file, dict, C1.name);
		PdfObject n = resolve(file, dict.get(PdfNames.N));
		return new ExponentialFunction(Range.toRange(PdfArrayUtils.getFloatArray(file, dict, DOMAIN.name)), null,
				((PdfObject.NumericObject) n).floatValue(), c0.length > 0 ? c0 : new float[] { 0 }, c1.length > 0 ? c1 : new float[] { 1 });
	}

	private static PdfObject resolve(PDF_File file, PdfObject o) {
		return file != null ? file.resolveObject(o) : o;
	}

	private static int intValue(PdfObject o) {
		return o instanceof PdfObject.NumericObject ? ((PdfObject.NumericObject) o).intValue() : 0;
	}

	/**
	 * Computes one colour component per function.
	 */
	void evaluate(IFunction[] funcs, float[] in, float[] out) {
		float[] result = new float[1];
		for (int i = 0; i < funcs.length; i++) {
			funcs[i].compute(result, in);
			out[i] = result[0];
		}
	}

	/**
	 * Applies the shading's matrix.
	 */
	protected void prepare(Graphics2D g) {
		g.transform(new AffineTransform(matrix));
	}

	/**
	 * Fills the area r of the shading's space: the colour of point (x, y) goes to (x - r.x, y - r.y) of g.
	 */
	abstract void fillShading(Graphics2D g, Rectangle r);

	/**
	 * Draws the shading as vector shapes into g.
	 */
	protected abstract void render0(Graphics2D g);

	public void paint(Graphics2D g, Rectangle r) {
		fillShading(g, r);
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform,
			RenderingHints hints) {
		Rectangle r = userBounds.getBounds();
		AffineTransform t = AffineTransform.getTranslateInstance(-deviceBounds.x, -deviceBounds.y);
		t.concatenate(xform);
		t.translate(r.x, r.y);
		return new PatternPaintContext(this, ColorModel.getRGBdefault(), deviceBounds, r, t);
	}
}
