/*
 * Computes a two-input radial falloff centred at (w, h). The output is 1 at the centre and drops
 * logarithmically with distance, clamped at 0 before and beyond radius.
 */
package com.cytania.function;

public class LogFunction extends Function {
    private float halfWidth;
    private float halfHeight;
    private float radius;
    private float centerX;
    private float centerY;
    private float logScale;

    public LogFunction(int s) {
        this(s, s, (float) Math.PI);
    }

    public LogFunction(int s, float logScale) {
        this(s, s, logScale);
    }

    public LogFunction(int w, int h) {
        this(w, h, (float) Math.PI);
    }

    public LogFunction(int w, int h, float logScale) {
        super(Range.create(2, 0, 1), Range.create(1, 0, 1));
        this.logScale = logScale;
        this.centerX = w;
        this.centerY = h;
        this.halfWidth = (float) (w / Math.sqrt(2));
        this.halfHeight = (float) (h / Math.sqrt(2));
        // This works out to sqrt((w² + h²)/2), so for a square of side s the radius is s.
        this.radius = (float) Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight);
    }

    @Override
    public void compute(float[] output, float... input) {
        float x = input[0];
        float y = input[1];
        float dx = centerX - x;
        float dy = centerY - y;
        float r = (float) Math.sqrt(dx * dx + dy * dy);
        float v = 0;
        if (r < radius) {
            // At r = 0 the log term is 0 and v is 255. v reaches 0 where 1 - r/radius equals
            // e^-logScale, about 0.957·radius for logScale π.
            v = (logScale + (float) Math.log(1 - (r / radius))) * 255 / logScale;
            if (v < 0) {
                v = 0;
            }
        }
        // The 255 scaling cancels here, leaving a 0..1 value.
        output[0] = v/255;
    }

}
