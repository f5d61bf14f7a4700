/*
 * Turns integer sample tuples into float color values through an abstract convert step and
 * memoises the results. get first compares the input with the previous call's input and, on a
 * match, returns the previous array directly. Otherwise it looks up a string key in a map, and
 * only on a miss calls convert and stores its output. The four nested subclasses share one scheme:
 * each sample is normalised through a lookup table to 0..1, and the tuple is passed to one
 * java.awt ColorSpace conversion.
 */
package com.cytania.reader.pro.op;

import java.awt.color.ColorSpace;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Caches color conversion results keyed by the input values. The cache is
 * cleared when it grows beyond 10000 entries.
 * 
 */
public abstract class CachedColorConverter {

  /**
   * Keys are the Arrays.toString forms of the input samples, and values are the same arrays handed
   * back to callers, so a caller that writes into a returned array changes what later hits return.
   */
  private HashMap<String, float[]> cache = new HashMap<String, float[]>(10000);

  protected int[] lastValues;

  protected float[] res;

  protected float[] tmp;

  public CachedColorConverter(int numComponents) {
    lastValues = new int[numComponents];
    lastValues[0] = -1; // no sample is -1, so the first call converts
    res = new float[numComponents];
    tmp = new float[numComponents];
  }

  public float[] get(int[] vs) {
    // Fast path for runs of identical pixels; it reads vs.length entries of lastValues, so inputs
    // are expected to keep one length.
    if (sameAsLast(vs, lastValues)) {
      return res;
    }
    String key = packKey(vs);
    res = cache.get(key);
    if (res != null) {
      lastValues = vs.clone();
      return res;
    }
    res = convert(vs);
    // The map is cleared once its size exceeds 10000, before the new entry goes in, so it holds at
    // most 10001 entries: a miss at 10000 entries grows it to 10001, and the next miss empties it
    // and leaves one.
    if (cache.size() > 10000) {
      cache.clear();
    }
    // The input is cloned so that a caller reusing its sample buffer cannot alter the fast-path
    // comparison.
    lastValues = vs.clone();
    cache.put(key, res);
    return res;
  }

  static String packKey(int[] vs) {
    return Arrays.toString(vs);
  }

  protected abstract float[] convert(int[] vs);

  private boolean sameAsLast(int[] vs1, int[] vs2) {
    for (int i = 0; i < vs1.length; i++) {
      if (vs1[i] != vs2[i])
        return false;
    }
    return true;
  }

  public static class FromRGB extends CachedColorConverter {
    final float[] lookup;
    final float f;
    final int n;
    ColorSpace colorSpace;

    public FromRGB(int bps, ColorSpace cs) {
      super(cs.getNumComponents());
      this.colorSpace = cs;
      // For bps 8, n is 256 and f is 255, so lookup[128] is about 0.502 and lookup[255] is 1.0;
      // samples outside 0..n-1 would index past the table.
      n = 1 << bps;
      f = n - 1;
      lookup = new float[n];
      for (int i = 0; i < lookup.length; i++) {
        lookup[i] = i / f;
      }
    }

    @Override
    protected float[] convert(int[] vs) {
      float[] res = new float[vs.length];
      for (int i = 0; i < vs.length; i++) {
        res[i] = lookup[vs[i]];
      }
      return colorSpace.fromRGB(res);
    }
  }

  public static class ToRGB extends CachedColorConverter {
    final float[] lookup;
    final float f;
    final int n;
    ColorSpace colorSpace;

    public ToRGB(int bps, ColorSpace cs) {
      super(cs.getNumComponents());
      this.colorSpace = cs;
      n = 1 << bps;
      f = n - 1;
      lookup = new float[n];
      for (int i = 0; i < lookup.length; i++) {
        lookup[i] = i / f;
      }
    }

    @Override
    protected float[] convert(int[] vs) {
      float[] res = new float[vs.length];
      for (int i = 0; i < vs.length; i++) {
        res[i] = lookup[vs[i]];
      }
      return colorSpace.toRGB(res);
    }
  }

  public static class FromCIEXYZ extends CachedColorConverter {
    final float[] lookup;
    final float f;
    final int n;
    ColorSpace colorSpace;

    public FromCIEXYZ(int bps, ColorSpace cs) {
      super(cs.getNumComponents());
      this.colorSpace = cs;
      n = 1 << bps;
      f = n - 1;
      lookup = new float[n];
      for (int i = 0; i < lookup.length; i++) {
        lookup[i] = i / f;
      }
    }

    @Override
    protected float[] convert(int[] vs) {
      float[] res = new float[vs.length];
      for (int i = 0; i < vs.length; i++) {
        res[i] = lookup[vs[i]];
      }
      return colorSpace.fromCIEXYZ(res);
    }
  }

  public static class ToCIEXYZ extends CachedColorConverter {
    final float[] lookup;
    final float f;
    final int n;
    ColorSpace colorSpace;

    public ToCIEXYZ(int bps, ColorSpace cs) {
      super(cs.getNumComponents());
      this.colorSpace = cs;
      n = 1 << bps;
      f = n - 1;
      lookup = new float[n];
      for (int i = 0; i < lookup.length; i++) {
        lookup[i] = i / f;
      }
    }

    @Override
    protected float[] convert(int[] vs) {
      float[] res = new float[vs.length];
      for (int i = 0; i < vs.length; i++) {
        res[i] = lookup[vs[i]];
      }
      return colorSpace.toCIEXYZ(res);
    }
  }
}
