package com.cytania.function;

/**
 * Base for functions whose input and output counts are the lengths of the domain and range arrays,
 * so both must be set before those counts are read.
 */
public abstract class Function implements IFunction {

    protected Range[] domain;
    protected Range[] range;

    /**
     * Returns number of inputs to this function
     *
     * @return number of inputs
     */
    public int getNumInputs() {
        return domain.length;
    }

    /**
     * Returns number of outputs from this function
     *
     * @return number of outputs
     */
    public int getNumOutputs() {
        return range.length;
    }

    /**
     * Linear map from [minX, maxX] onto [minV, maxV] with no clamping; e.g. x=0.25 over [0,1] to
     * [0,200] gives 50. minX must differ from maxX.
     */
    protected final float interpolate(float x, float minX, float maxX, float minV, float maxV) {
        float a = (maxV - minV) / (maxX - minX);
        return minV + a * (x - minX);
    }

    protected Function() {
    }

    protected Function(Range[] domain, Range[] range) {
        this.domain = domain;
        this.range = range;
    }

    protected void setRange(Range[] range) {
        this.range = range;
    }

    protected void setDomain(Range[] domain) {
        this.domain = domain;
    }

    /**
     * Computes function for given arguments.
     *
     * @param output preallocated output float array
     * @param input  input values
     */
    public abstract void compute(float[] output, float... input);

    public Range[] getInputDomain() {
        return domain;
    }

    public Range[] getOutputRange() {
        return range;
    }

    /**
     * Read by PerspectiveTransform to take its scaled path even when a scale is zero.
     */
    public static boolean trace;

}
