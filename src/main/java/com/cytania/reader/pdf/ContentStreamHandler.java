package com.cytania.reader.pdf;

import com.cytania.color.IColorSpace;
import com.cytania.java.util.Debug;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Runs a page's content stream into a GraphicsTarget. Operands gather until an operator, which is
 * looked up by name; its action gets the operands' text and calls back into this handler. Each
 * operator has a code (its index in {@link #names}); the actions that serve several operators, and
 * the built-in operators, ask {@link #operator} which one is running.
 */
class ContentStreamHandler implements PdfRenderContext {

	static final int SAVE = 0, RESTORE = 1, CONCAT = 2, LINE_WIDTH = 3, LINE_CAP = 4, LINE_JOIN = 5, MITER_LIMIT = 6, DASH = 7,
			INTENT = 8, FLATNESS = 9, EXT_GSTATE = 10;
	static final int MOVE = 11, LINE = 12, CURVE = 13, CURVE_V = 14, CURVE_Y = 15, CLOSE = 16, RECTANGLE = 17;
	static final int STROKE = 18, CLOSE_STROKE = 19, FILL = 20, FILL_OLD = 21, FILL_EVEN_ODD = 22, FILL_STROKE = 23,
			FILL_STROKE_EVEN_ODD = 24, CLOSE_FILL_STROKE = 25, CLOSE_FILL_STROKE_EVEN_ODD = 26, END_PATH = 27, CLIP = 28,
			CLIP_EVEN_ODD = 29;
	static final int STROKE_COLOR_SPACE = 30, FILL_COLOR_SPACE = 31, STROKE_COLOR = 32, STROKE_COLOR_N = 33, FILL_COLOR = 34,
			FILL_COLOR_N = 35, STROKE_GRAY = 36, FILL_GRAY = 37, STROKE_RGB = 38, FILL_RGB = 39, STROKE_CMYK = 40, FILL_CMYK = 41;
	static final int SHADING = 42, XOBJECT = 43, BEGIN_IMAGE = 44, IMAGE_DATA = 45, END_IMAGE = 46;
	static final int BEGIN_TEXT = 47, END_TEXT = 48, CHAR_SPACING = 49, WORD_SPACING = 50, HORIZONTAL_SCALING = 51, LEADING = 52,
			FONT = 53, RENDER_MODE = 54, RISE = 55, TEXT_MOVE = 56, TEXT_MOVE_LEADING = 57, TEXT_MATRIX = 58, NEXT_LINE = 59,
			SHOW_TEXT = 60, SHOW_ARRAY = 61, NEXT_LINE_SHOW = 62, NEXT_LINE_SHOW_SPACED = 63, GLYPH_WIDTH = 64, GLYPH_BOX = 65;
	static final int MARK = 66, MARK_PROPERTIES = 67, BEGIN_MARKED = 68, BEGIN_MARKED_PROPERTIES = 69, END_MARKED = 70,
			BEGIN_COMPATIBILITY = 71, END_COMPATIBILITY = 72, COUNT = 73;

	/**
	 * Operator names by code: hidden names (empty in this tree).
	 */
	private static final String[] names = new String[COUNT];

	/**
	 * Resource categories and image dictionary entries: hidden names (empty in this tree).
	 */
	static final PdfObject.NameObject XOBJECT_RESOURCES = new PdfObject.NameObject("");
	static final PdfObject.NameObject SHADING_RESOURCES = new PdfObject.NameObject("");
	static final PdfObject.NameObject COLOR_SPACE_RESOURCES = new PdfObject.NameObject("");
	static final PdfObject.NameObject IMAGE = new PdfObject.NameObject("");
	static final PdfObject.NameObject WIDTH = new PdfObject.NameObject("");
	static final PdfObject.NameObject HEIGHT = new PdfObject.NameObject("");

	/**
	 * Paint modes: bits of {@link #setPaintMode(int)}.
	 */
	static final int FILL_PATH = 1, STROKE_PATH = 2, EVEN_ODD = 4;
	private static final int[] PAINT_MODES = { STROKE_PATH, STROKE_PATH, FILL_PATH, FILL_PATH, FILL_PATH | EVEN_ODD,
			FILL_PATH | STROKE_PATH, FILL_PATH | STROKE_PATH | EVEN_ODD, FILL_PATH | STROKE_PATH, FILL_PATH | STROKE_PATH | EVEN_ODD };

	private static final Font FONT_FACE = new Font(Font.SERIF, Font.PLAIN, 1);

	private static final PDF_Action[] actions = new PDF_Action[COUNT];
	private static final HashMap<String, Integer> codes = new HashMap<String, Integer>();

	static {
		Arrays.fill(names, "");
		Arrays.fill(actions, new OperatorDescription());
		set(new ResetGraphicsAction(), RESTORE);
		set(new ConcatMatrixAction(), CONCAT);
		set(new SetLineWidthAction(), LINE_WIDTH);
		set(new IntegerArgAction(), LINE_CAP, LINE_JOIN, RENDER_MODE);
		set(new DashAction(), DASH);
		set(new LineOperatorAction(), LINE);
		set(new CurveOperatorAction(), CURVE, CURVE_V, CURVE_Y);
		set(new GraphicsResetAction(), END_PATH);
		set(new ColorSetAction(), STROKE_COLOR_SPACE, FILL_COLOR_SPACE);
		set(new TextOperator(), SHADING, XOBJECT);
		set(new HorizontalScalingAction(), HORIZONTAL_SCALING);
		set(new SetLeadingAction(), LEADING);
		set(new SetTextRiseAction(), RISE);
		set(new SetTextMatrixAction(), TEXT_MATRIX);
		set(new MoveNextLineAction(), NEXT_LINE);
		set(new ShowTextAction(), SHOW_TEXT, SHOW_ARRAY);
		set(new SetTextAction(), NEXT_LINE_SHOW, NEXT_LINE_SHOW_SPACED);
		set(new IgnoredOperatorAction(), INTENT, FLATNESS, EXT_GSTATE, BEGIN_IMAGE, IMAGE_DATA, END_IMAGE, CHAR_SPACING,
				WORD_SPACING, GLYPH_WIDTH, GLYPH_BOX);
		set(new MarkerOperator(), MARK, MARK_PROPERTIES, BEGIN_MARKED, BEGIN_MARKED_PROPERTIES, END_MARKED);
		set(new FlagOperator(), BEGIN_COMPATIBILITY, END_COMPATIBILITY);
		for (int i = 0; i < COUNT; i++) {
			codes.put(names[i], i);
		}
	}

	private static void set(PDF_Action action, int... operatorCodes) {
		for (int code : operatorCodes) {
			actions[code] = action;
		}
	}

	final PageSource page;
	final GraphicsTarget target;
	/**
	 * Scale the target renders at; the target's graphics already apply it.
	 */
	final float scale;

	GraphicsState graphicsState = new GraphicsState();
	TextState textState = new TextState();
	private final ArrayDeque<GraphicsState> savedGraphics = new ArrayDeque<GraphicsState>();
	private final ArrayDeque<TextState> savedText = new ArrayDeque<TextState>();

	/**
	 * Code of the running operator.
	 */
	int operator;
	private GeneralPath path = new GeneralPath();
	private int paintMode;
	/**
	 * Winding rule of a clip that the next path end applies, or -1.
	 */
	private int clipRule = -1;

	ContentStreamHandler(PageSource page, GraphicsTarget target, float scale) {
		this.page = page;
		this.target = target;
		this.scale = scale;
	}

	/**
	 * Runs a content stream.
	 */
	void process(String contents) {
		PdfCharacters chars = PdfCharacters.getInstance();
		StringBuilder operands = new StringBuilder();
		int i = 0;
		int n = contents.length();
		while (i < n) {
			while (i < n && chars.isWhiteSpace(contents.charAt(i))) {
				i++;
			}
			int start = i;
			while (i < n && !chars.isWhiteSpace(contents.charAt(i))) {
				i++;
			}
			if (start == i) {
				break;
			}
			String token = contents.substring(start, i);
			Integer code = codes.get(token);
			if (code == null) {
				operands.append(token).append(' ');
			} else {
				run(code, operands.toString());
				operands.setLength(0);
			}
		}
	}

	/**
	 * Runs one operator on its operands' text.
	 */
	void run(int code, String operands) {
		operator = code;
		actions[code].action(new PdfObject.UnknownStringObject(operands), this);
	}

	public Graphics2D getCleanGraphics() {
		Graphics2D g = (Graphics2D) target.getGraphics().create();
		g.transform(page.getMatrix());
		return g;
	}

	private Graphics2D graphics() {
		return graphicsState.getGraphics(this);
	}

	/**
	 * The built-in operators.
	 */
	void applyOperator(PdfObject operands) {
		float[] v = numbers(operands.toString());
		switch (operator) {
		case SAVE:
			savedGraphics.push(graphicsState);
			savedText.push(textState.copy());
			graphicsState = graphicsState.copy();
			break;
		case MITER_LIMIT:
			graphicsState.getClip().setMiterlimit(v[0]);
			break;
		case MOVE:
			path.moveTo(v[0], v[1]);
			break;
		case LINE:
			path.lineTo(v[0], v[1]);
			break;
		case CURVE:
			path.curveTo(v[0], v[1], v[2], v[3], v[4], v[5]);
			break;
		case CURVE_V:
			Point2D p = path.getCurrentPoint();
			path.curveTo((float) p.getX(), (float) p.getY(), v[0], v[1], v[2], v[3]);
			break;
		case CURVE_Y:
			path.curveTo(v[0], v[1], v[2], v[3], v[2], v[3]);
			break;
		case CLOSE:
			path.closePath();
			break;
		case RECTANGLE:
			path.moveTo(v[0], v[1]);
			path.lineTo(v[0] + v[2], v[1]);
			path.lineTo(v[0] + v[2], v[1] + v[3]);
			path.lineTo(v[0], v[1] + v[3]);
			path.closePath();
			break;
		case CLOSE_STROKE:
		case CLOSE_FILL_STROKE:
		case CLOSE_FILL_STROKE_EVEN_ODD:
			path.closePath();
		case STROKE:
		case FILL:
		case FILL_OLD:
		case FILL_EVEN_ODD:
		case FILL_STROKE:
		case FILL_STROKE_EVEN_ODD:
			setPaintMode(PAINT_MODES[operator - STROKE]);
			endPath();
			resetPath();
			break;
		case CLIP:
			clipRule = GeneralPath.WIND_NON_ZERO;
			break;
		case CLIP_EVEN_ODD:
			clipRule = GeneralPath.WIND_EVEN_ODD;
			break;
		case STROKE_COLOR:
		case STROKE_COLOR_N:
			setColor(true, graphicsState.getStrokeColorSpace(), v);
			break;
		case FILL_COLOR:
		case FILL_COLOR_N:
			setColor(false, graphicsState.getFillColorSpace(), v);
			break;
		case STROKE_GRAY:
		case FILL_GRAY:
			setColor(operator == STROKE_GRAY, ColorSpaces.getDeviceGray(), v);
			break;
		case STROKE_RGB:
		case FILL_RGB:
			setColor(operator == STROKE_RGB, ColorSpaces.getDeviceRGB(), v);
			break;
		case STROKE_CMYK:
		case FILL_CMYK:
			setColor(operator == STROKE_CMYK, ColorSpaces.getDeviceCMYK(), v);
			break;
		case BEGIN_TEXT:
			textState.reset();
			break;
		case FONT:
			textState.fontSize = v[v.length - 1];
			break;
		case TEXT_MOVE_LEADING:
			textState.setLeading(v[1]);
		case TEXT_MOVE:
			textState.moveText(v[0], v[1]);
			break;
		}
	}

	/**
	 * The numbers among the operands; names and other tokens are skipped.
	 */
	private static float[] numbers(String operands) {
		String[] tokens = operands.trim().split("\\s+");
		float[] v = new float[tokens.length];
		int n = 0;
		for (String token : tokens) {
			try {
				v[n] = Float.parseFloat(token);
				n++;
			} catch (NumberFormatException e) {
				// not a number
			}
		}
		return Arrays.copyOf(v, n);
	}

	/**
	 * Sets the stroke or fill colour in space; a colour without components (a pattern) is held back.
	 */
	private void setColor(boolean stroke, IColorSpace space, float[] components) {
		if (components.length == 0) {
			return;
		}
		Color color = space.getColor(components);
		if (stroke) {
			graphicsState.setStrokeColorSpace(space);
			graphicsState.setStrokePaint(color);
		} else {
			graphicsState.setFillColorSpace(space);
			graphicsState.setFillPaint(color);
		}
	}

	/**
	 * Sets the colour space of the running operator (stroke or fill); the colour becomes black.
	 */
	void setColorSpace(IColorSpace space) {
		if (operator == STROKE_COLOR_SPACE) {
			graphicsState.setStrokeColorSpace(space);
			graphicsState.setStrokePaint(Color.BLACK);
		} else {
			graphicsState.setFillColorSpace(space);
			graphicsState.setFillPaint(Color.BLACK);
		}
	}

	/**
	 * Sets a colour space given by name: a colour space resource, else a device space's name.
	 */
	void setColorSpaceName(String name) {
		PdfObject space = getResource(COLOR_SPACE_RESOURCES, name);
		setColorSpace(ColorSpaces.get(space != null ? space : new PdfObject.NameObject(bareName(name))));
	}

	void concatMatrix(float a, float b, float c, float d, float e, float f) {
		graphicsState.addTransform(new AffineTransform(a, b, c, d, e, f));
	}

	void setDashArray(float[] dash) {
		graphicsState.getClip().setDash(dash);
	}

	void setDashPhase(float phase) {
		graphicsState.getClip().setDashPhase(phase);
	}

	/**
	 * How the next path end paints the path: FILL_PATH, STROKE_PATH and EVEN_ODD bits, 0 for none.
	 */
	void setPaintMode(int mode) {
		paintMode = mode;
	}

	/**
	 * Paints the current path as the paint mode says, then applies a pending clip.
	 */
	void endPath() {
		path.setWindingRule((paintMode & EVEN_ODD) != 0 ? GeneralPath.WIND_EVEN_ODD : GeneralPath.WIND_NON_ZERO);
		if ((paintMode & FILL_PATH) != 0) {
			Graphics2D g = graphics();
			g.setPaint(graphicsState.getFillPaint());
			g.fill(path);
		}
		if ((paintMode & STROKE_PATH) != 0) {
			Graphics2D g = graphics();
			g.setPaint(graphicsState.getStrokePaint());
			g.setStroke(graphicsState.getClip().getStroke());
			g.draw(path);
		}
		if (clipRule >= 0) {
			GeneralPath clip = new GeneralPath(path);
			clip.setWindingRule(clipRule);
			graphicsState.addPath(clip);
			clipRule = -1;
		}
	}

	void resetPath() {
		path = new GeneralPath();
	}

	/**
	 * Line cap, line join or text render mode, as the running operator says.
	 */
	void applyIntegerOperand(int value) {
		switch (operator) {
		case LINE_CAP:
			graphicsState.getClip().setCap(value);
			break;
		case LINE_JOIN:
			graphicsState.getClip().setJoin(value);
			break;
		case RENDER_MODE:
			textState.renderMode = value;
			break;
		}
	}

	/**
	 * Paints the shading (sh) or draws the image XObject named by a resource.
	 */
	void applyNamedResource(String name) {
		if (operator == SHADING) {
			PdfObject dict = getResource(SHADING_RESOURCES, name);
			Shading shading = dict instanceof PdfObject.DictionaryObject ? Shading.create(file(), (PdfObject.DictionaryObject) dict) : null;
			if (shading != null) {
				paintShading(shading);
			}
			return;
		}
		PdfObject xobject = getResource(XOBJECT_RESOURCES, name);
		if (xobject instanceof PdfObject.StreamObject && IMAGE.equals(page.resolve(((PdfObject.StreamObject) xobject).get(PdfNames.SUBTYPE)))) {
			try {
				drawImage(createImage((PdfObject.StreamObject) xobject));
			} catch (IOException e) {
				Debug.error(e);
			}
		}
	}

	private PDF_File file() {
		return page instanceof PdfPageBase ? ((PdfPageBase) page).pdfFile : null;
	}

	/**
	 * The resource name (a name operand) of a category, resolved; null if there is none.
	 */
	private PdfObject getResource(PdfObject.NameObject category, String name) {
		PdfObject.DictionaryObject resources = page.getResources();
		PdfObject entries = resources != null ? page.resolve(resources.get(category)) : null;
		if (entries instanceof PdfObject.DictionaryObject) {
			return page.resolve(((PdfObject.DictionaryObject) entries).get(bareName(name)));
		}
		return null;
	}

	/**
	 * A name operand without its leading delimiter.
	 */
	private static String bareName(String name) {
		name = name.trim();
		return name.length() > 0 && PdfCharacters.getInstance().isDelimiter(name.charAt(0)) ? name.substring(1) : name;
	}

	/**
	 * Fills the clip (or the whole target) with a shading given in user space.
	 */
	void paintShading(Shading shading) {
		Graphics2D g = graphics();
		Shape area = g.getClip();
		if (area == null) {
			try {
				area = g.getTransform().createInverse().createTransformedShape(new Rectangle2D.Float(0, 0, target.getWidth(), target.getHeight()));
			} catch (NoninvertibleTransformException e) {
				return;
			}
		}
		g.setPaint(shading);
		g.fill(area);
	}

	/**
	 * The image of an image XObject: its samples, decoded from the stream's filters.
	 */
	private BufferedImage createImage(PdfObject.StreamObject stream) throws IOException {
		byte[] data = stream.getInputStream(file()).readAllBytes();
		return createImage(intValue(stream.get(WIDTH)), intValue(stream.get(HEIGHT)), intValue(stream.get(PdfNames.BITS_PER_COMPONENT)),
				ColorSpaces.get(page.resolve(stream.get(Shading.COLOR_SPACE))), data);
	}

	private int intValue(PdfObject o) {
		return ((PdfObject.NumericObject) page.resolve(o)).intValue();
	}

	/**
	 * An image from samples: rows of width pixels, each of the space's components with bitsPerComponent
	 * bits, a row starting on a byte.
	 */
	BufferedImage createImage(int width, int height, int bitsPerComponent, IColorSpace space, byte[] data) {
		int n = space.getNumComponents();
		int max = (1 << bitsPerComponent) - 1;
		int rowBits = (width * n * bitsPerComponent + 7) / 8 * 8;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		float[] c = new float[n];
		for (int y = 0; y < height; y++) {
			int bit = y * rowBits;
			for (int x = 0; x < width; x++) {
				for (int k = 0; k < n; k++) {
					int sample = 0;
					for (int b = 0; b < bitsPerComponent; b++, bit++) {
						sample = sample << 1 | (data[bit >> 3] >> (7 - (bit & 7)) & 1);
					}
					c[k] = sample / (float) max;
				}
				image.setRGB(x, y, space.getRGB(c));
			}
		}
		return image;
	}

	/**
	 * Draws an image into the unit square of user space, its first row at the top.
	 */
	void drawImage(Image image) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		graphics().drawImage(image, new AffineTransform(1.0 / w, 0, 0, -1.0 / h, 0, 1), null);
	}

	/**
	 * Shows a string operand at the text position and moves the position past it.
	 */
	void showText(String text) {
		text = text.trim();
		PdfCharacters chars = PdfCharacters.getInstance();
		int start = 0;
		int end = text.length();
		while (start < end && chars.isDelimiter(text.charAt(start))) {
			start++;
		}
		while (end > start && chars.isDelimiter(text.charAt(end - 1))) {
			end--;
		}
		text = text.substring(start, end);
		TextState ts = textState;
		Graphics2D g = (Graphics2D) graphics().create();
		g.transform(ts.matrix);
		g.translate(0, ts.rise);
		g.scale(ts.horizontalScaling, -1);
		Font font = FONT_FACE.deriveFont(ts.fontSize);
		g.setFont(font);
		g.setPaint(graphicsState.getFillPaint());
		if (ts.renderMode != 3) {
			g.drawString(text, 0, 0);
		}
		ts.matrix.translate(font.getStringBounds(text, g.getFontRenderContext()).getWidth() * ts.horizontalScaling, 0);
		g.dispose();
	}

	/**
	 * Moves to the next line and shows the text.
	 */
	void setText(String text) {
		textState.moveNextLine();
		showText(text);
	}

	/**
	 * Restores the graphics state saved by the last save.
	 */
	void resetGraphics() {
		graphicsState = savedGraphics.pop();
	}

	/**
	 * Restores the text parameters saved with it; the text matrices stay.
	 */
	void applyGraphics() {
		TextState saved = savedText.pop();
		saved.matrix = textState.matrix;
		saved.lineMatrix = textState.lineMatrix;
		textState = saved;
	}

	/*
	 * The other version's names of the same operations.
	 */

	void setIntParameter(int value) {
		applyIntegerOperand(value);
	}

	void setState(int mode) {
		setPaintMode(mode);
	}

	void setMode(int mode) {
		setPaintMode(mode);
	}

	void resetState() {
		endPath();
	}

	void applyState() {
		resetPath();
	}

	void clearState() {
		resetPath();
	}
}
