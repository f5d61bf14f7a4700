/*
 * Maps a single channel through one tone curve toward the profile connection space and back
 * through that curve's inverse, reading only in[0] and writing only out[0].
 */
package com.cytania.icc;

class CurveTransformer extends ColorTransformer {
    Tag.ICurve forwardCurve;
    Tag.ICurve inverseCurve;

    protected CurveTransformer(Tag.ICurve curve) {
        forwardCurve = curve;
        inverseCurve = curve.inverse();
    }

    @Override
    public float[] toPCS(float[] in, float[] out) {
        float v = in[0];
        out[0] = forwardCurve.get(v);
        return out;
    }

    @Override
    public float[] fromPCS(float[] in, float[] out) {
        float v = in[0];
        out[0] = inverseCurve.get(v);
        return out;
    }
}
