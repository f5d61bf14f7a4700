package com.cytania.function;

/**
 * Callers pass an output array sized for getNumOutputs(); compute writes into it rather than
 * allocating, and expects getNumInputs() inputs.
 */
public interface IFunction {

    /**
     * Computes function for given arguments.
     *
     * @param output preallocated output float array
     * @param input  input values
     */
    void compute(float[] output, float... input);

    /**
     * Returns number of inputs to this function
     *
     * @return number of inputs
     */
    int getNumInputs();

    /**
     * Returns number of outputs from this function
     *
     * @return number of outputs
     */
    int getNumOutputs();

    /**
     * Returns domain of this function
     *
     * @return domain of this function
     */
    Range[] getInputDomain();

    /**
     * Returns range of this function
     *
     * @return range of this function
     */
    Range[] getOutputRange();

}
