/*
 * Reads two doubles after the header and writes them back; although they are declared after the
 * constructor, the field initializers still run right after super(param), in declaration order.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class ReferencePoint extends PsdObject {
  public ReferencePoint(IOParameterBlock param) throws IOException {
    super(param);
  }

  public final double x = ro.readDouble();
  public final double y = ro.readDouble();

  @Override
  protected void writeBody(DataOutput dos) throws IOException {
    dos.writeDouble(x);
    dos.writeDouble(y);
  }
}
