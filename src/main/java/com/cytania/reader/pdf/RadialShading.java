/*
 * Paints a radial gradient between two circles by drawing filled circles from the end circle back
 * toward the start circle, each one on top of the last. It reuses AxialShading's constructor for
 * coords, domain and extend. prepare sets a 3-unit stroke instead of applying the matrix, and
 * fillShading shifts g by the rectangle origin before calling render0.
 */
package com.cytania.reader.pdf;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

class RadialShading extends AxialShading {

    /**
     * Start circle centre and radius come from coords[0..2] and the end circle from coords[3..5],
     * so coords needs six entries.
     */
    float x0;
    float y0;
    float r0;

    float x1;
    float y1;
    float r1;

    float t0;
    float t1;

    RadialShading(PDF_File file, com.cytania.reader.pdf.PdfObject.DictionaryObject dict) {
        super(file, dict);
        x0 = coords[0];
        y0 = coords[1];
        r0 = coords[2];
        x1 = coords[3];
        y1 = coords[4];
        r1 = coords[5];
        t0 = domain[0];
        t1 = domain[1];
    }

    @Override
    protected void prepare(Graphics2D g) {
        g.setStroke(new BasicStroke(3));
    }

    @Override
    void fillShading(Graphics2D g, Rectangle r) {
        g.translate(-r.x, -r.y);
        render0(g);
    }

    @Override
    protected void render0(Graphics2D g) {
        boolean flag = com.cytania.reader.pdf.PdfObject.flowFlag;
        float[] out = null;
        if (functions != null) {
            out = new float[functions.length];
        } else {
            out = new float[function.getNumOutputs()];
        }
        float[] arg = new float[1];

        // m is the larger radius but at least 100, and it sets the step count. The local r0 and r1
        // shadow the fields and run from t1 * m down to t0 * m in steps of 1. With domain [0, 1]
        // and radii 20 and 50, m = 100, so 101 circles are drawn while d goes from 1 down to 0.
        float m = Math.max(r0, r1);

        if (m < 100) m = 100;

        float r0 = this.t0 * m;
        float r1 = this.t1 * m;

        float mul = t1 - t0;
        float dx = x1 - x0;
        float dy = y1 - y0;
        float dr = this.r1 - this.r0;

        float r = r1;
        // with the flow flag set, the first pass skips the bounds check
        boolean checkR = !flag;
        while (!checkR || r >= r0) {
            float t = r / m;
            float d = (t - t0) / mul;

            boolean paint = true;
            range:
            {
                if (d < 0) {
                    if (extend[0]) break range;
                    paint = false;
                    if (!flag) break range;
                }

                if (d > 1 && !extend[1]) {
                    paint = false;
                }
            }

            if (paint) {
                // Centre and radius are interpolated between the two circles by d, while the
                // colour function is given t.
                float x = x0 + d * dx;
                float y = y0 + d * dy;
                float rr = this.r0 + d * dr;
                arg[0] = t;
                if (functions != null) {
                    evaluate(functions, arg, out);
                    if (flag) {
                        function.compute(arg, out);
                    }
                } else {
                    function.compute(out, arg);
                }
                g.setColor(colorSpace.getColor(out));

                float rr2 = rr + rr;
                g.fill(new Ellipse2D.Double(x - rr, y - rr, rr2, rr2));
            }
            r--;
            checkR = true;
        }

    }
}
