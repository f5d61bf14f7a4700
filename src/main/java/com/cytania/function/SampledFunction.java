package com.cytania.function;

import com.cytania.java.util.Debug;
import com.cytania.java.util.IEnumerator;
import com.cytania.uio.io.BitInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Function that stores samples at regular intervals on the domain in an array.
 */
public class SampledFunction extends Function {
  /**
   * One row per grid point, each holding sampleRange.length / 2 raw output values.
   */
  int[][] samples;
  int[] sampleCounts;

  float[] sampleDomain;
  float[] sampleRange;

  int bitDepth;
  float bitScale;

  int sampleStride;

  /**
   * Equivalent to 
   * SampledFunction(domain, range, bitsPerValue, 1, nSamples, null, null, in) 
   * 
   * @param domain The domain range.
   * @param range The range.
   * @param bitsPerValue Number of bits in input stream used for a single value 
   * @param nSamples Number of samples per input dimension
   * @param in Stream for reading sample data
   */
  public SampledFunction(float[] domain, float[] range, int bitsPerValue, int[] nSamples, InputStream in) {
    this(domain, range, bitsPerValue, 1, nSamples, null, null, in);
  }

  /**
   * @param domain The domain range.  
   * @param range The range.
   * @param bitsPerValue Number of bits in input stream used for a single value.
   * @param sampleStride Sample stride.
   * @param sampleCounts Number of samples per input dimension.
   * @param sampleDomain The domain range of the sample points. If null or empty: 0 to sampleCounts[i] - 1 per dimension. 
   * @param sampleRange The output range of the sample points used for interpolation. If null or empty: copy of range.
   * @param in Stream for reading sample data. 
   */
  public SampledFunction(float[] domain, float[] range, // range of function
      int bitsPerValue, int sampleStride, // number and size of samples
      int[] sampleCounts, // sizes of samples tables
      float[] sampleDomain, float[] sampleRange, // ranges of samples
      InputStream in) {

    // Order matters: setSampleDomain reads sampleCounts, setSampleRange reads range, and
    // loadSamples allocates from sampleCounts and sampleRange.
    super(1, domain, range);
    setBitDepth(bitsPerValue);
    setSampleStride(sampleStride);
    setSampleCounts(sampleCounts);
    setSampleDomain(sampleDomain);
    setSampleRange(sampleRange);

    loadSamples(in);
  }

  void setSampleStride(int n) {
    this.sampleStride = n;
  }

  void setSampleCounts(int[] nSamples) {
    this.sampleCounts = nSamples;
  }

  void setBitDepth(int bitsPerValue) {
    this.bitDepth = bitsPerValue;
    // One past the largest raw value; e.g. 8 bits give 256, the top of the raw scale mapped onto
    // sampleRange.
    this.bitScale = (float) Math.pow(2, bitDepth);
  }

  void loadSamples(InputStream in) {
    samples = allocateSamples();
    try {
      // On a read error the message is logged and the samples keep their zero initial values.
      readSampleData(in);
    } catch (IOException e) {
      Debug.error(e);
    }
  }

  void setSampleRange(float[] range) {
    this.sampleRange = range;
    if (this.sampleRange == null || this.sampleRange.length == 0) {
      // The default is a copy of range, one min/max pair per output.
      this.sampleRange = new float[this.range.length];
      for (int i = 0; i < this.range.length; i++) {
        this.sampleRange[i] = this.range[i];
      }
    }
  }

  void setSampleDomain(float[] domain) {
    this.sampleDomain = domain;
    if (this.sampleDomain == null || this.sampleDomain.length == 0) {
      // set to indices
      this.sampleDomain = new float[this.sampleCounts.length * 2];
      for (int i = 0, j = 0; ((i) < (this.sampleCounts.length)); i++) {
        this.sampleDomain[j++] = 0;
        this.sampleDomain[j++] = this.sampleCounts[i] - 1;
      }
    }
  }

  /**
   * The grid size is the product of sampleCounts; e.g. counts {4, 3} give 12 rows, and empty
   * counts give one row.
   */
  int[][] allocateSamples() {
    int n = 1;
    for (int i = 0; i < sampleCounts.length; i++) {
      n *= sampleCounts[i];
    }
    return new int[n][sampleRange.length / 2];
  }

  @Override
  public void compute(float[] in, float[] out) {
    int x1 = 0;
    int x2 = 0;
    try {
      // Converts in place, so afterwards the caller's in holds sample coordinates.
      toSampleGrid(in);
      for (int i = 0; i < in.length; i++) {
        float x = in[i];
        // Floor and ceil give neighbouring grid positions, equal when x is integral.
        int x11 = (int) Math.floor(x);
        int x22 = (int) Math.ceil(x);

        x1 += x11;
        x2 += x22;
      }
      int[] ia1 = samples[x1];
      int[] ia2 = samples[x2];
      for (int i = 0; i < out.length; i++) {
        out[i] = (ia1[i] + ia2[i]) / 2;
        // Raw values 0..bitScale map linearly onto this output's sampleRange pair.
        out[i] = interpolate(out[i], 0, bitScale, sampleRange[i + i], sampleRange[i + i + 1]);
      }
      clampToRange(out);
    } catch (Throwable t) {
      Debug.error(t.getMessage());
    }
  }

  /**
   * In place. Out of range values are clamped to domain, then the values
   * are mapped to sample space and clamped to the sample indices.
   * 
   * @param in values in domain space
   */
  private void toSampleGrid(float[] in) {
    clampToDomain(in);
    for (int i = 0; i < in.length; i++) {
      // Maps domain pair i onto sampleDomain pair i; e.g. domain 0..1 with sampleDomain 0..4 turns
      // 0.5 into 2.
      in[i] = interpolate(in[i], domain[i + i], domain[i + i + 1], sampleDomain[i + i], sampleDomain[i + i + 1]);
    }
    clampToSampleIndices(in);
  }

  void clampToRange(float[] in) {
    for (int i = 0; i < in.length; i++) {
      in[i] = Math.min(Math.max(in[i], range[i + i]), range[i + i + 1]);
    }
  }

  void clampToDomain(float[] in) {
    for (int i = 0; i < in.length; i++) {
      in[i] = Math.min(Math.max(in[i], domain[i + i]), domain[i + i + 1]);
    }
  }

  void clampToSampleIndices(float[] in) {
    for (int i = 0; i < in.length; i++) {

      in[i] = Math.min(Math.max(in[i], 0), sampleCounts[i] - 1);
    }
  }

  /**
   * Reads sample data from the stream into the sample table.
   * @param in stream with the sample data, may be null
   * @throws IOException if reading fails
   */
  void readSampleData(InputStream in) throws IOException {
    // A null stream leaves every sample at zero.
    if (in == null) {
      return;
    }
    BitInputStream bis = new BitInputStream(in);
    int[] ia = new int[1024];
    int cnt = 0;
    // Reads bitDepth-bit values until the stream is exhausted, growing the buffer by 1024 entries
    // each time it fills.
    while (bis.available() > 0) {
      int r = bis.read(bitDepth);
      if (r == -1) {
        break;
      }
      ia[cnt++] = r;

      if (cnt < ia.length) {
        continue;
      }

      int[] ia2 = new int[ia.length + 1024];
      System.arraycopy(ia, 0, ia2, 0, ia.length);
      ia = ia2;
    }
    // Trims the buffer to the number of values actually read.
    if (ia.length > cnt) {
      int[] ia2 = new int[cnt];
      System.arraycopy(ia, 0, ia2, 0, cnt);
      ia = ia2;
    }
    // Values fill the cells in the order RowEnumeration yields them; extra values are ignored and
    // unfilled cells stay zero.
    IEnumerator en = new IEnumerator(new RowEnumeration(samples));
    for (int i = 0; i < ia.length; i++) {
      if (en.hasMoreElements()) {
        ((IntCell) en.nextElement()).set(ia[i]);
      } else {
        break;
      }
    }
  }
}
