/*
 * Holds one level of a nested PDF drawing state: transforms and clip paths in the order they were
 * added, plus fill and stroke paints, color spaces, composites and a StrokeState. States form a
 * chain through parent, and a getter that finds no local value asks the parent, ending at a
 * default such as black paint or the default color space. getGraphics replays the whole chain of
 * operations onto a fresh Graphics2D from the render context and caches it until addPath or
 * addTransform changes this state. copy takes a snapshot without the parent link.
 */
package com.cytania.reader.pdf;

import com.cytania.color.IColorSpace;
import com.cytania.color.IComposite;
import com.cytania.java.util.Debug;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;

class GraphicsState {

    /**
     * Enclosing state, consulted for unset values and replayed before this state's own operations;
     * null at the root.
     */
    GraphicsState parent;

    private StrokeState clip;

    private IComposite fillComposite;
    private IComposite strokeComposite;

    /**
     * Mixed list of GeneralPath clip shapes and AffineTransform objects; order matters because
     * each clip is applied under the transforms that come before it.
     */
    private ArrayList<Object> operations = new ArrayList<>();

    private Paint fillPaint;
    private Paint strokePaint;
    private IColorSpace fillColorSpace;

    private IColorSpace strokeColorSpace;

    // cached graphics  
    private Graphics2D graphics;
    private double lineWidth;

    GraphicsState() {
        super();
        clip = new StrokeState();
        fillColorSpace = ColorSpaces.getDefault();
        strokeColorSpace = ColorSpaces.getDefault();
    }

    /**
     * Builds a detached state: the clip gets a new StrokeState and the composites new IComposite
     * objects, while paints and color spaces are shared references and parent is left null.
     * Because it reads through the getters, inherited values are flattened into the copy, and
     * those getters may also cache inherited clip or composite references into this state.
     */
    GraphicsState copy() {
        GraphicsState copy = new GraphicsState();
        StrokeState clip = getClip();
        if (clip != null) {
            copy.clip = new StrokeState(clip);
        }

        copy.lineWidth = lineWidth;
        copy.strokePaint = getStrokePaint();
        copy.fillPaint = getFillPaint();
        copy.fillColorSpace = getFillColorSpace();
        copy.strokeColorSpace = getStrokeColorSpace();
        if (getFillComposite() != null) {
            copy.fillComposite = new IComposite(getFillComposite().getType(), getFillComposite().getAlpha());
        }
        if (getStrokeComposite() != null) {
            copy.strokeComposite = new IComposite(getStrokeComposite().getType(), getStrokeComposite().getAlpha());
        }
        copy.operations = new ArrayList<>();
        // The list is new, but the path and transform objects in it are the same instances as in
        // this state.
        copy.operations.addAll(Arrays.asList(operations.toArray()));
        return copy;
    }

    void addPath(GeneralPath path) {
        operations.add(path);
        // Dropping the cached Graphics2D makes the next getGraphics call replay all operations,
        // this one included.
        graphics = null;
    }

    void setLineWidth(double w) {
        lineWidth = w;
        // getClip may hand back the parent's StrokeState, since it stores that reference, so the
        // width is written to whichever object it returns.
        getClip().setWidth((float) w);
    }

    void addTransform(AffineTransform af) {
        operations.add(af);
        graphics = null;
    }

    Graphics2D getGraphics(PdfRenderContext ctx) {
        if (graphics == null) {
            graphics = ctx.getCleanGraphics();
            applyTo(graphics);
        }
        return graphics;
    }

    /**
     * Starts from the parent's full transform, or identity at the root, and concatenates each
     * local transform in list order, skipping clip paths. Example: a parent scale of 2 followed by
     * a local translate of (10,0) maps the point (0,0) to (20,0).
     */
    AffineTransform getTransform() {
        AffineTransform result;
        if (parent != null) {
            result = parent.getTransform();
        } else {
            result = new AffineTransform();
        }
        for (int i = 0; i < operations.size(); i++) {
            Object o = operations.get(i);
            if (o instanceof AffineTransform) {
                result.concatenate((AffineTransform) o);
            }
        }
        return result;
    }

    private void applyTo(Graphics2D g) {

        // Parent operations go first, so this state's transforms and clips stack on top of the
        // enclosing ones; Graphics2D.clip intersects with any clip already set.
        if (parent != null) {
            parent.applyTo(g);
        }
        for (int i = 0; i < operations.size(); i++) {
            Object o = operations.get(i);
            if (o instanceof AffineTransform) {
                g.transform((AffineTransform) o);
            }
            if (o instanceof Shape) {
                g.clip((Shape) o);
            }
        }
    }

    /**
     * Maps a shape through the parent chain and then through local transforms, stopping at this
     * state's first clip path. Example: operations [T1, path, T2] apply only T1 here, while a
     * child state still goes on with its own list after the parent returns.
     */
    Shape transformShape(Shape shape) {
        if (parent != null) {
            shape = parent.transformShape(shape);
        }
        for (int i = 0; i < operations.size(); i++) {
            Object o = operations.get(i);
            if (o instanceof AffineTransform) {
                shape = ((AffineTransform) o).createTransformedShape(shape);
            }
            if (o instanceof Shape) {
                // transforms after the first clip path are not applied
                return shape;
            }
        }
        return shape;
    }

    /**
     * get current clip, walk to parent if clip = null
     */
    StrokeState getClip() {
        // When unset, the parent's StrokeState reference itself is stored here rather than a copy,
        // and a new StrokeState is made only if no ancestor has one.
        if (clip == null) {
            if (parent != null) {
                clip = parent.getClip();
            }
            if (clip == null) {
                clip = new StrokeState();
            }
        }
        return clip;
    }

    Paint getStrokePaint() {
        Paint paint = findStrokePaint();
        if (paint != null) {
            return paint;
        }
        // Falls back to black when neither this state nor any ancestor has a stroke paint.
        return Color.BLACK;
    }

    private Paint findStrokePaint() {
        if (strokePaint != null) {
            return strokePaint;
        }
        if (parent != null) {
            return parent.findStrokePaint();
        }
        return null;
    }

    void setStrokePaint(Paint p) {
        this.strokePaint = p;
    }

    void setFillComposite(IComposite composite) {
        this.fillComposite = composite;
    }

    /**
     * Returns the local composite if set; otherwise takes the parent's, caches it here and
     * substitutes NORMAL with alpha 1 when the parent gives null; at the root with nothing set it
     * returns null.
     */
    IComposite getFillComposite() {
        if (fillComposite != null) {
            return fillComposite;
        }
        if (parent != null) {
            fillComposite = parent.getFillComposite();
            if (fillComposite == null) {
                fillComposite = new IComposite(CompositeType.NORMAL, 1F);
            }
            return fillComposite;
        }
        return fillComposite;
    }

    void setStrokeComposite(IComposite composite) {
        this.strokeComposite = composite;
    }

    IComposite getStrokeComposite() {
        if (strokeComposite != null) {
            return strokeComposite;
        }
        if (parent != null) {
            strokeComposite = parent.getStrokeComposite();
            if (strokeComposite == null) {
                strokeComposite = new IComposite(CompositeType.NORMAL, 1F);
            }
            return strokeComposite;
        }
        return strokeComposite;
    }

    void setFillPaint(Paint p) {
        this.fillPaint = p;
    }

    Paint getFillPaint() {
        Paint paint = findFillPaint();
        if (paint != null) {
            return paint;
        }
        return Color.BLACK;
    }

    private Paint findFillPaint() {
        if (fillPaint != null) {
            return fillPaint;
        }
        if (parent != null) {
            return parent.findFillPaint();
        }
        return null;
    }

    void setFillColorSpace(IColorSpace cs) {
        this.fillColorSpace = cs;
    }

    /**
     * The constructor sets both color spaces, so the parent is consulted only after
     * setFillColorSpace stores null; at the root it logs an error and returns the default.
     */
    IColorSpace getFillColorSpace() {
        if (fillColorSpace != null) {
            return fillColorSpace;
        }
        if (parent != null) {
            return parent.getFillColorSpace();
        }
        Debug.error(errorMessages[0]);
        return ColorSpaces.getDefault();
    }

    void setStrokeColorSpace(IColorSpace cs) {
        this.strokeColorSpace = cs;
    }

    IColorSpace getStrokeColorSpace() {
        if (strokeColorSpace != null) {
            return strokeColorSpace;
        }
        if (parent != null) {
            return parent.getStrokeColorSpace();
        }
        Debug.error(errorMessages[1]);
        return ColorSpaces.getDefault();
    }

    /**
     * Messages logged by the two color space getters when no state in the chain has a color space:
     * index 0 for fill, 1 for stroke.
     */
    private static final String[] errorMessages = new String[]{
            decode(""),
            decode(""),
    };

    // XOR-decodes an encoded string with a repeating 5-value key
    private static String decode(String s) {
        // Decoding twice restores the input, since XOR with the same key undoes itself; the
        // resulting string is interned.
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
