/*
 * Converts three-channel values to the profile connection space by running each channel through
 * its own curve and then multiplying by a 3x3 matrix whose columns are the red, green and blue
 * vectors. fromPCS reverses this with the inverted matrix followed by the inverted curves. The
 * constructor does all the setup: it copies the matrix entries into scalar fields, inverts the
 * matrix once and builds the three inverse curves, so the two transform methods only do
 * arithmetic.
 */
package com.cytania.icc;

import com.cytania.color.ColorMatrix;

class MatrixCurveTransformer extends ColorTransformer {
    float[] redColumn;
    float[] greenColumn;
    float[] blueColumn;

    Tag.ICurve redCurve;
    Tag.ICurve greenCurve;
    Tag.ICurve blueCurve;

    Tag.ICurve inverseRedCurve;
    Tag.ICurve inverseGreenCurve;
    Tag.ICurve inverseBlueCurve;

    final float redX, redY, redZ;
    final float greenX, greenY, greenZ;
    final float blueX, blueY, blueZ;
    final float inverseRx, inverseRy, inverseRz;
    final float inverseGx, inverseGy, inverseGz;
    final float inverseBx, inverseBy, inverseBz;

    protected MatrixCurveTransformer(float[] redColumn, float[] greenColumn, float[] blueColumn,
                                     Tag.ICurve redCurve, Tag.ICurve greenCurve, Tag.ICurve blueCurve) {
        this.redColumn = redColumn;
        this.greenColumn = greenColumn;
        this.blueColumn = blueColumn;

        this.redCurve = redCurve;
        this.greenCurve = greenCurve;
        this.blueCurve = blueCurve;

        // The transforms read these copied floats rather than the column arrays, so changing an
        // array after construction does not change the results.
        redX = redColumn[0];
        redY = redColumn[1];
        redZ = redColumn[2];

        greenX = greenColumn[0];
        greenY = greenColumn[1];
        greenZ = greenColumn[2];

        blueX = blueColumn[0];
        blueY = blueColumn[1];
        blueZ = blueColumn[2];

        ColorMatrix inverse = new ColorMatrix(redColumn, greenColumn, blueColumn).inverse();
        inverseRx = (float) inverse.Rx;
        inverseGx = (float) inverse.Gx;
        inverseBx = (float) inverse.Bx;

        inverseRy = (float) inverse.Ry;
        inverseGy = (float) inverse.Gy;
        inverseBy = (float) inverse.By;

        inverseRz = (float) inverse.Rz;
        inverseGz = (float) inverse.Gz;
        inverseBz = (float) inverse.Bz;

        inverseRedCurve = redCurve.inverse();
        inverseGreenCurve = greenCurve.inverse();
        inverseBlueCurve = blueCurve.inverse();
    }

    @Override
    public float[] toPCS(float[] in, float[] out) {
        float r = in[0];
        float g = in[1];
        float b = in[2];

        float rc = redCurve.get(r);
        float gc = greenCurve.get(g);
        float bc = blueCurve.get(b);

        // Each output is the curve-applied channels weighted by one row of the column matrix; for
        // example, when all three curves return 1 the result is the sum of the three columns.
        float X = rc * redX + gc * greenX + bc * blueX;
        float Y = rc * redY + gc * greenY + bc * blueY;
        float Z = rc * redZ + gc * greenZ + bc * blueZ;

        out[0] = X;
        out[1] = Y;
        out[2] = Z;
        return out;
    }

    @Override
    public float[] fromPCS(float[] in, float[] out) {
        float X = in[0];
        float Y = in[1];
        float Z = in[2];

        float r = inverseRx * X + inverseGx * Y + inverseBx * Z;
        float g = inverseRy * X + inverseGy * Y + inverseBy * Z;
        float b = inverseRz * X + inverseGz * Y + inverseBz * Z;

        r = inverseRedCurve.get(r);
        g = inverseGreenCurve.get(g);
        b = inverseBlueCurve.get(b);

        // Results are clamped per channel to 0..1, so a value the inverse matrix and curves put
        // out of range comes back as the nearest bound; for example r = 1.2 becomes 1 and r =
        // -0.05 becomes 0.
        if (r > 1)
            r = 1;
        if (r < 0)
            r = 0;
        if (g > 1)
            g = 1;
        if (g < 0)
            g = 0;
        if (b > 1)
            b = 1;
        if (b < 0)
            b = 0;

        out[0] = r;
        out[1] = g;
        out[2] = b;
        return out;
    }
}
