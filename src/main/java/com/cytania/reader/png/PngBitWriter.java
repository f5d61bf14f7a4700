/*
 * Packs bit fields most significant bit first into a masked byte output. Every write carries a
 * mask, kept in mskbuf alongside bitbuf, so that each finished byte reaches out.write together
 * with the bits it sets.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

class PngBitWriter extends BitOutputStream {

  ByteArrayOutputStream2 out;

  /**
   * maska dla bitbuf
   */
  protected long mskbuf;

  PngBitWriter(byte[] target) {
    this(new ByteArrayOutputStream2(target));
  }

  PngBitWriter(ByteArrayOutputStream2 out) {
    super(out);
    this.out = out;
  }

  void alignToByte(int bitsPerPixel) {

    // Bits still needed to reach a byte boundary: vbits 13 gives 3, vbits 16 gives 0.
    int bits = ((8 - (vbits % 8)) & 7);
    // With vbits 5 and 24 bits per pixel, 3 zero-mask bits are written, 2 bytes are skipped and 5
    // more zero-mask bits follow.
    if (bits <= bitsPerPixel) {
      writeBits(0, 0, bits);
      bitsPerPixel -= bits;
      if (bitsPerPixel > 8) {
        skipBytes(bitsPerPixel / 8);
        bitsPerPixel %= 8;
      }
    }
    writeBits(0, 0, bitsPerPixel);
  }

  public void write(int value, int n) throws IOException {
    writeBits(value, 0xff, n);
  }

  void writeBits(int b, int mask, int n) {

    if (n == 0) {
      return;
    }

    b = b & BitOutputStream.mask[n];
    mask = mask & BitOutputStream.mask[n];
    bitbuf = (bitbuf << n) | b;
    mskbuf = (mskbuf << n) | mask;

    vbits += n;
    write8();
  }

  protected void write8() {
    for (; ; ) {
      if (vbits <= 8) {
        return;
      }
      // Shifting left by 32 - vbits puts the oldest pending bit at bit 31, so >>> 24 takes the
      // oldest 8 bits.
      int value = bitbuf << (32 - vbits) >>> 24;
      int msk = (int) (mskbuf << (64 - vbits) >>> 56);

      vbits -= 8;

      if (invertBitOrder) {
        value = (int) flipTable[value] & 0xff;
        msk = (int) flipTable[msk] & 0xff;
      }
      out.write(value, msk);
    }
  }

  public void flush() throws IOException {
    super.flush();
    mskbuf = 0;
  }

  int skipBytes(int v) {
    return out.skip(v);
  }

  void seekAndAlign(int location, int bitsPerPixel) {
    out.seek(location);
    alignToByte(bitsPerPixel);
  }
}
