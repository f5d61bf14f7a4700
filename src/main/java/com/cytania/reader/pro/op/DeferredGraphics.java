/*
 * Records Graphics2D calls as a list of operation objects instead of drawing them, so they can be
 * replayed later through enumerateOps. Each call becomes one operator appended by add. add also
 * applies GraphicsOperation instances to a small scratch graphics, and getters such as getColor,
 * getClip and getTransform read from it, so they reflect the recorded state. Draw calls return
 * true at once because nothing is drawn yet. copyArea only reports an error, and create throws.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.java.util.IteratorToEnumeration;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

public class DeferredGraphics extends Graphics2D
{
	/**
	 * Operators in call order; replay must keep this order because state changes such as setColor
	 * have to come before the draws they affect.
	 */
	ArrayList<GraphicsOperator> ops = new ArrayList<GraphicsOperator>();
	/**
	 * The image exists only to give scratchGraphics a real Graphics2D that tracks color, font,
	 * clip and transform.
	 */
	BufferedImage scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
	Graphics2D scratchGraphics = scratchImage.createGraphics();
	/**
	 * Index 0 is the copyArea message and index 1 is the create message.
	 */
	private static final String[] messages;

	// XOR-decodes the messages used by unsupported operations
	static
	{
		String[] decoded = new String[2];
		char[] value;
		for (int n = 0; n < decoded.length; n++)
		{
			value = "".toCharArray();
			for (int i = 0; i < value.length; i++)
			{
				// Position modulo five picks one of five XOR values; for example, index 6 uses
				// case 1.
				switch (i % 5)
				{
					case 0:
						value[i] = (char) (value[i] ^ 0x38);
						break;
					case 1:
						value[i] = (char) (value[i] ^ 0x4B);
						break;
					case 2:
						value[i] = (char) (value[i] ^ 0x78);
						break;
					case 3:
						value[i] = (char) (value[i] ^ 23);
						break;
					default:
						value[i] = (char) (value[i] ^ 0x2F);
						break;
				}
			}
			decoded[n] = new String(value).intern();
		}
		messages = decoded;
	}

	protected Enumeration<GraphicsOperator> enumerateOps()
	{
		// Wraps the live list's iterator, so adding operations while this enumeration is in use
		// trips ArrayList's concurrent-modification check on the next element.
		return new IteratorToEnumeration<GraphicsOperator>(ops.iterator());
	}

	protected void add(GraphicsOperator op)
	{
		ops.add(op);
		// Only GraphicsOperation instances are mirrored onto scratchGraphics, at offset 0,0. Other
		// operators are recorded but leave the state the getters report unchanged.
		if (op instanceof GraphicsOperation)
		{
			GraphicsOperation gop = (GraphicsOperation) op;
			gop.apply(scratchGraphics, 0, 0);
		}
	}

	public void addRenderingHints(Map hints)
	{
		add(new AddRenderingHintsOperation(hints));
	}

	public void clearRect(int x, int y, int width, int height)
	{
		add(new ClearRectOperation(x, y, width, height));
	}

	public void clipRect(int x, int y, int width, int height)
	{
		// Goes through clip, so it is recorded as an intersection with the current clip, while
		// setClip records a replacement.
		clip(new Rectangle(x, y, width, height));
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
		Debug.error(messages[0]);
	}

	public Graphics create()
	{
		// Creating a sub-graphics is not supported, so any caller of create gets an Error instead
		// of a copy.
		throw new Error(messages[1]);
	}

	/**
	 * Does nothing, so recording can continue after dispose and scratchGraphics is not released.
	 */
	public void dispose()
	{

	}

	public void draw(Shape s)
	{
		add(new ShapeOperation(s, false));
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		add(new ArcOperation(new IRectangle(x, y, width, height), startAngle, arcAngle, false));
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs)
	{
		add(new TransformedImageOperation(img, xform));
		// Returns true because the image is only recorded, never loaded or drawn here, so the
		// observer is not used.
		return true;
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)
	{
		// A non-null BufferedImageOp is applied now, when the call is recorded, and its result is
		// stored. With a null op the image itself is stored.
		BufferedImage filtered = img;
		if (op != null)
			filtered = op.filter(img, null);
		add(new BufferedImageOperation(filtered, x, y));
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		add(new ImageOperation(img, x, y));
		return true;
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{
		add(new ImageOperation(img, x, y, bgcolor));
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		add(new ImageOperation(img, x, y, width, height));
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		add(new ImageOperation(img, x, y, width, height, bgcolor));
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer)
	{
		add(new ImageOperation(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2));
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer)
	{
		add(new ImageOperation(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor));
		return true;
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		add(new LineOperation(x1, y1, x2, y2));
	}

	public void drawOval(int x, int y, int width, int height)
	{
		add(new DrawOvalOperation(x, y, width, height));
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		int p1x;
		int p1y;
		int p2x;
		int p2y;
		// Edges join consecutive points, then a closing edge joins the first and last point; for 3
		// points this records 0-1, 1-2 and 0-2. nPoints must be at least 1, because the closing
		// edge reads index 0 and index nPoints - 1.
		for (int i = 0; i < nPoints - 1; i++)
		{
			p1x = xPoints[i];
			p1y = yPoints[i];
			p2x = xPoints[i + 1];
			p2y = yPoints[i + 1];
			add(new LineOperation(p1x, p1y, p2x, p2y));
		}
		p1x = xPoints[0];
		p1y = yPoints[0];
		p2x = xPoints[nPoints - 1];
		p2y = yPoints[nPoints - 1];
		add(new LineOperation(p1x, p1y, p2x, p2y));
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
	{
		int p1x;
		int p1y;
		int p2x;
		int p2y;
		// There is no closing edge, so nPoints below 2 records nothing.
		for (int i = 0; i < nPoints - 1; i++)
		{
			p1x = xPoints[i];
			p1y = yPoints[i];
			p2x = xPoints[i + 1];
			p2y = yPoints[i + 1];
			add(new LineOperation(p1x, p1y, p2x, p2y));
		}
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform)
	{
		add(new RenderImageOperation(img, xform));
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform)
	{
		add(new RenderImageOperation(img, xform));
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		add(new DrawRoundRectOperation(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawString(String str, int x, int y)
	{
		add(new StringOperation(str, x, y));
	}

	public void drawString(String str, float x, float y)
	{
		// The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
		add(new StringOperation(str, (int) x, (int) y));
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y)
	{
		add(new StringOperation(iterator, x, y));
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y)
	{
		add(new StringOperation(iterator, (int) x, (int) y));
	}

	public void fill(Shape s)
	{
		add(new ShapeOperation(s, true));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		add(new ArcOperation(new IRectangle(x, y, width, height), startAngle, arcAngle, true));
	}

	public void fillOval(int x, int y, int width, int height)
	{
		add(new FillOvalOperation(x, y, width, height));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		// Recorded as one filled shape, while drawPolygon records separate line segments.
		Polygon p = new Polygon(xPoints, yPoints, nPoints);
		add(new ShapeOperation(p, true));
	}

	public void fillRect(int x, int y, int width, int height)
	{
		add(new FillRectOperation(x, y, width, height));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		add(new FillRoundRectOperation(x, y, width, height, arcWidth, arcHeight));
	}

	public Shape getClip()
	{
		// State getters answer from scratchGraphics, which has had every recorded
		// GraphicsOperation applied in order.
		return scratchGraphics.getClip();
	}

	public Rectangle getClipBounds()
	{
		return scratchGraphics.getClipBounds();
	}

	public Color getColor()
	{
		return scratchGraphics.getColor();
	}

	public Font getFont()
	{
		return scratchGraphics.getFont();
	}

	public FontMetrics getFontMetrics(Font f)
	{
		return scratchGraphics.getFontMetrics(f);
	}

	public void setClip(Shape clip)
	{
		add(new SetClipOperation(clip));
	}

	public void setClip(int x, int y, int width, int height)
	{
		setClip(new Rectangle(x, y, width, height));
	}

	public void setColor(Color c)
	{
		add(new ColorOperation(c));
	}

	public void setFont(Font font)
	{
		add(new FontOperation(font));
	}

	public void setPaintMode()
	{
		add(new PaintModeOperation());
	}

	public void setXORMode(Color c)
	{
		add(new XorModeOperation(c));
	}

	public void clip(Shape s)
	{
		add(new ClipOperation(s));
	}

	public void drawGlyphVector(GlyphVector g, float x, float y)
	{
		add(new GlyphVectorOperation(g, x, y));
	}

	public Color getBackground()
	{
		return scratchGraphics.getBackground();
	}

	public Composite getComposite()
	{
		return scratchGraphics.getComposite();
	}

	public GraphicsConfiguration getDeviceConfiguration()
	{
		return scratchGraphics.getDeviceConfiguration();
	}

	public FontRenderContext getFontRenderContext()
	{
		return scratchGraphics.getFontRenderContext();
	}

	public Paint getPaint()
	{
		return scratchGraphics.getPaint();
	}

	public Object getRenderingHint(RenderingHints.Key hintKey)
	{
		return scratchGraphics.getRenderingHint(hintKey);
	}

	public RenderingHints getRenderingHints()
	{
		return scratchGraphics.getRenderingHints();
	}

	public Stroke getStroke()
	{
		return scratchGraphics.getStroke();
	}

	public AffineTransform getTransform()
	{
		return scratchGraphics.getTransform();
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke)
	{
		// Always reports no hit, without testing the shape.
		return false;
	}

	public void rotate(double theta)
	{
		// Rotation about the origin, recorded with a 0,0 anchor.
		add(new RotateOperation(theta, 0.0, 0.0));
	}

	public void rotate(double theta, double x, double y)
	{
		add(new RotateOperation(theta, x, y));
	}

	public void scale(double sx, double sy)
	{
		add(new ScaleOperation(sx, sy));
		scratchGraphics.scale(sx, sy);
	}

	public void setBackground(Color color)
	{
		add(new BackgroundOperation(color));
	}

	public void setComposite(Composite comp)
	{
		add(new CompositeOperation(comp));
	}

	public void setPaint(Paint paint)
	{
		add(new PaintOperation(paint));
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue)
	{
		add(new RenderingHintOperation(hintKey, hintValue));
	}

	public void setRenderingHints(Map< ? , ? > hints)
	{
		add(new RenderingHintsOperation(hints));
	}

	public void setStroke(Stroke s)
	{
		add(new StrokeOperation(s));
	}

	public void setTransform(AffineTransform Tx)
	{
		add(new TransformOperation(Tx));
	}

	public void shear(double shx, double shy)
	{
		add(new ShearOperation(shx, shy));
	}

	public void transform(AffineTransform Tx)
	{
		add(new TransformOperation(Tx));
	}

	public void translate(int x, int y)
	{
		add(new TranslateOperation(x, y));
	}

	public void translate(double tx, double ty)
	{
		// Truncated to int like the float drawString overloads, so fractional offsets are lost;
		// 1.9 becomes 1.
		add(new TranslateOperation((int) tx, (int) ty));
	}
}
