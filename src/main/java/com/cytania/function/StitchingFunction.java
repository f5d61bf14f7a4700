package com.cytania.function;

/**
 * Maps domain ranges to subfunctions 
 */
public class StitchingFunction extends Function {
  private IFunction[] functions;
  private float[] breakpoints;
  private float[] subRanges;

  private float[] boundaries;

  /**
   * 
   * @param functions array of functions (length: N)
   * @param domain domain of the function
   * @param range range of the function
   * @param breakpoints breakpoints separating the domain (length: N-1) Domain boundaries (min, max) are not included.
   * @param subRanges ranges corresponding to functions, min and max each (length: 2*N) 
   */
  public StitchingFunction(IFunction[] functions, float[] domain, float[] range, float[] breakpoints, float[] subRanges) {
    super(3, domain, range);

    this.functions = functions;

    // setBreakpoints sizes boundaries from functions.length, so functions must be assigned first.
    setSubRanges(subRanges);
    setBreakpoints(breakpoints);
  }

  void setSubRanges(float[] ranges) {
    this.subRanges = ranges;
  }

  void setBreakpoints(float[] breakpoints) {
    this.breakpoints = breakpoints;

    // Holds the domain min, the N-1 breakpoints, then the domain max; e.g. domain 0..1 with
    // breakpoint 0.5 gives {0, 0.5, 1}.
    this.boundaries = new float[functions.length + 1];
    // min
    boundaries[0] = domain[0];
    // breakpoints
    for (int i = 0; i < this.breakpoints.length; i++) {
      boundaries[i + 1] = this.breakpoints[i];
    }
    // max
    boundaries[boundaries.length - 1] = domain[1];
  }

  /**
   * Segments are half-open [lo, hi), except the last, which also includes the domain max; a value
   * outside the domain returns -1.
   */
  int findSegment(float value) {
    for (int i = 0; i < boundaries.length - 1; i++) {
      if (value >= boundaries[i] && (value < boundaries[i + 1]
          || (i == boundaries.length - 2 && value == boundaries[i + 1]))) {
        return i;
      }
    }
    return -1;
  }

  void remapToSegment(int id, float[] in) {
    // Maps the segment's boundaries onto its subRanges pair.
    in[0] = interpolate(in[0], boundaries[id], boundaries[id + 1], subRanges[id + id], subRanges[id + id + 1]);
  }

  @Override
  public void compute(float[] in, float[] out) {
    // in[0] is rescaled in place before the subfunction runs; with no segment, out is left
    // untouched.
    int segment = findSegment(in[0]);
    if (segment > -1) {
      remapToSegment(segment, in);
      functions[segment].compute(in, out);
    }
  }

}
