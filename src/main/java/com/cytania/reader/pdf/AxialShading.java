/*
 * Paints an axial gradient between two points read from the shading dictionary. The constructor
 * loads coords and extend, and prepare concatenates the shading matrix onto the Graphics2D
 * transform. fillShading colours each pixel of a rectangle by its projection onto the axis, and
 * render0 draws unit-wide strips for x from 0 to 99. Both painting paths map a position to a
 * parameter, pass it through function, and turn the result into a colour with colorSpace.
 */
package com.cytania.reader.pdf;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Implements Axial Shading
 *
 */
class AxialShading extends com.cytania.reader.pdf.Shading {

    /**
     * Axis end points as x0, y0, x1, y1; fillShading and render0 read the first four entries, so a
     * shorter array makes them throw.
     */
    float[] coords;
    /**
     * Whether to paint before the start (index 0) and past the end (index 1) of the axis; the
     * constructor replaces a missing or empty array with two false values.
     */
    boolean[] extend;

    private static final String[] strings;

    static {
        String[] s = new String[2];
        s[0] = decode("");
        s[1] = decode("");
        strings = s;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // Each character is XORed with one of five keys picked by its index modulo 5, so index 7
        // uses key 8. The result is interned, so equal constants share one instance.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 116;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    AxialShading(PDF_File file, com.cytania.reader.pdf.PdfObject.DictionaryObject dict) {
        super(file, dict);
        // The coordinates are read under the key in strings[1] and the extend flags under the key
        // in strings[0].
        coords = PdfArrayUtils.getFloatArray(file, dict, strings[1]);
        extend = PdfArrayUtils.getBooleanArray(file, dict, strings[0]);
        if (extend == null || extend.length == 0) {
            extend = new boolean[2];
        }
    }

    @Override
    protected void prepare(Graphics2D g) {
        // This concatenates rather than replaces, so the shading's matrix applies on top of the
        // caller's current transform.
        g.transform(new AffineTransform(matrix));
    }

    @Override
    void fillShading(Graphics2D g, Rectangle r) {
        boolean flag = com.cytania.reader.pdf.PdfObject.flowFlag;
        float[] p0 = new float[]{coords[0], coords[1]};
        float[] p1 = new float[]{coords[2], coords[3]};
        float t0 = domain[0];
        float t1 = domain[1];

        float x0 = p0[0];
        float y0 = p0[1];
        float x1 = p1[0];
        float y1 = p1[1];
        float[] arg = new float[1];
        float[] out = new float[3];

        // mul is the squared axis length, so dividing the dot product by it gives d = 0 at the
        // start point and d = 1 at the end point.
        float dx = x1 - x0;
        float dy = y1 - y0;
        float mul = dx * dx + dy * dy;

        int w = r.width;
        int h = r.height;

        // with the flow flag set, the first pass of each loop skips its bounds check
        int y = r.y;
        boolean checkY = !flag;
        while (!checkY || y < h + r.y) {
            int x = r.x;
            boolean checkX = !flag;
            while (!checkX || x < w + r.x) {
                // Projects the pixel onto the axis. With start (0,0) and end (10,0), pixel (5,3)
                // gives d = (5*10 + 3*0) / 100 = 0.5 and val = t0 + 0.5 * (t1 - t0).
                float d = ((float) x - x0) * dx + ((float) y - y0) * dy;
                d /= mul;

                float val = t0 + d * (t1 - t0);
                boolean paint = true;
                range:
                {
                    // When the flow flag is clear, a d below domain[0] takes t0 if extend[0] is
                    // set and is skipped otherwise. A d above domain[1] takes t1 if extend[1] is
                    // set and is skipped otherwise. With domain [0, 1], d = 1.5 is clamped to t1
                    // only when extend[1] is true.
                    if (d < domain[0]) {
                        if (extend[0]) {
                            val = t0;
                            if (!flag) break range;
                        }
                        paint = false;
                        if (!flag) break range;
                    }

                    if (d > domain[1]) {
                        if (extend[1]) {
                            val = t1;
                            if (flag) paint = false;
                        } else {
                            paint = false;
                        }
                    }
                }

                if (paint) {
                    arg[0] = val;
                    // function fills out from the one-element arg, and out has room for three
                    // outputs.
                    function.compute(out, arg);

                    g.setColor(colorSpace.getColor(out));
                    // Coordinates are shifted by the rectangle's origin, so the pixel at (r.x,
                    // r.y) lands at (0, 0) of g.
                    g.fillRect(x - r.x, y - r.y, 1, 1);
                }

                x++;
                checkX = true;
            }

            y++;
            checkY = true;
        }
    }


    @Override
    protected void render0(Graphics2D g) {
        boolean flag = com.cytania.reader.pdf.PdfObject.flowFlag;
        AffineTransform t = g.getTransform();
        float scale = (float) t.getScaleX();
        // Dividing by the x scale keeps the outline about one device pixel wide after the
        // transform.
        g.setStroke(new BasicStroke(1f / scale));

        float[] p0 = new float[]{coords[0], coords[1]};
        float[] p1 = new float[]{coords[2], coords[3]};

        float t0 = domain[0];
        float t1 = domain[1];
        float x0 = p0[0];
        float y0 = p0[1];
        float x1 = p1[0];
        float y1 = p1[1];
        float[] arg = new float[1];
        float[] out = new float[3];

        float dx = x1 - x0;
        float dy = y1 - y0;
        float mul = dx * dx + dy * dy;
        float last_x = 0;
        float x = 0;
        boolean checkX = !flag;
        while (!checkX || x < 100) {
            // pos runs 0, 0.01, ... 0.99 and is used as both the x and the y coordinate in the
            // projection below.
            float pos = x / 100;
            float d = (pos - x0) * dx + (pos - y0) * dy;
            d = d / mul;

            float val = t0 + d * (t1 - t0);
            boolean paint = true;
            range:
            {
                if (d < domain[0]) {
                    if (extend[0]) {
                        val = t0;
                        if (!flag) break range;
                    }
                    paint = false;
                    if (!flag) break range;
                }

                if (d > domain[1]) {
                    if (extend[1]) {
                        val = t1;
                        if (flag) paint = false;
                    } else {
                        paint = false;
                    }
                }
            }

            if (paint) {
                arg[0] = val;
                function.compute(out, arg);

                g.setColor(colorSpace.getColor(out));

                GeneralPath p = new GeneralPath();
                // Each strip spans last_x to x, and y from -1 to 1. On the first pass last_x and x
                // are both 0, so that strip has no width.
                p.moveTo(last_x, 1);
                p.lineTo(x, 1);
                p.lineTo(x, -1);
                p.lineTo(last_x, -1);
                p.closePath();
                // Filling and then stroking in the same colour widens each strip by its outline,
                // so neighbouring strips overlap.
                g.fill(p);
                g.draw(p);
            }
            last_x = x;
            x++;
            checkX = true;
        }
    }

    public int getTransparency() {
        return 3;
    }
}
