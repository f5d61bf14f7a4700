/*
 * Reads four shorts after the header into a fixed-size array and writes them back in the same
 * order; the array size, not the block length, decides how many values are read.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class SheetColor extends PsdObject {
  public final short[] colors = new short[4];

  public SheetColor(IOParameterBlock param) throws IOException {
    super(param);
    for (int i = 0, s = colors.length; i < s;) {
      colors[i] = ro.readShort();
      i++;
    }
  }

  @Override
  protected void writeBody(DataOutput dos) throws IOException {
    for (int i = 0, s = colors.length; i < s;) {
      dos.writeShort(colors[i]);
      i++;
    }
  }
}
